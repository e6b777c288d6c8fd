package com.dorroren.utils;

import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Object to XML and back with XStream. Both directions use the same XStream set-up, so the
 * output of {@link #toXML(Object)} can be read by {@link #fromXMLFile(Class, String)}.
 */
public class XStreamHelper {

    private XStreamHelper() {
    }

    private static XStream createXStream() {
        return new XStream();
    }

    public static String toXML(Object o) {
        return createXStream().toXML(o);
    }

    /**
     * Reads a UTF-8 XML file into a new instance of clazz. Only the types of the package of
     * clazz are allowed in the file.
     */
    @SuppressWarnings("deprecation")
    public static Object fromXMLFile(Class<?> clazz, String file) throws IOException, InstantiationException,
            IllegalAccessException {
        XStream xstream = createXStream();
        xstream.allowTypesByWildcard(new String[] { clazz.getPackage().getName() + ".*" });
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return xstream.fromXML(reader, clazz.newInstance());
        }
    }
}
