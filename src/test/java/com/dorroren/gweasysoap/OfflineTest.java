/*
 * Tests what runs without a server: GWSoapVersion parsing, the filter trees that EasyFilter,
 * FilterCreator and FilterFactory build, a filter written to XML and read back,
 * DistributionInfoXML output, GWAttachment.myEncode and SStreamer copying. assertEntry and group
 * walk a built Filter by casting each element to FilterEntry or FilterGroup. assertEntry checks
 * field, operator and value, and group checks operator and child count before returning the
 * children. A tree of the wrong shape therefore fails with a ClassCastException or a failed
 * assertion.
 */
package com.dorroren.gweasysoap;

import static org.junit.Assert.*;

import com.dorroren.io.SStreamer;
import com.novell.groupwise.ws2.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/** What runs without a POA: version parsing, filter trees, XML forms, encoding, streaming. */
public class OfflineTest {

    private static void assertEntry(FilterElement e, String field, FilterOp op, String value) {
        FilterEntry fe = (FilterEntry) e;
        assertEquals(field, fe.getField());
        assertEquals(op, fe.getOp());
        assertEquals(value, fe.getValue());
    }

    private static List<FilterElement> group(FilterElement e, FilterOp op, int size) {
        FilterGroup g = (FilterGroup) e;
        assertEquals(op, g.getOp());
        assertEquals(size, g.getElement().size());
        // The children are returned so calls can nest to descend one level at a time.
        return g.getElement();
    }

    @Test
    public void versionParsing() {
        // Null inputs give -1 for every number and null for the post revision.
        GWSoapVersion v = GWSoapVersion.buildFromRawVersion(null, null);
        assertEquals("-1 -1 -1 -1 null", v.getMajorVersion() + " " + v.getMinorVersion() + " " + v.getRevision()
                + " " + v.getBuildNumber() + " " + v.getPostRevision());
        // "8.2" has no revision, so it stays -1, and the non-numeric build "x12" gives -1.
        v = GWSoapVersion.buildFromRawVersion("8.2", "x12");
        assertEquals("8 2 -1 -1 null", v.getMajorVersion() + " " + v.getMinorVersion() + " " + v.getRevision()
                + " " + v.getBuildNumber() + " " + v.getPostRevision());
        // The build is read after trimming spaces, and the trailing "b" becomes the post revision.
        v = GWSoapVersion.buildFromRawVersion("8.2.0b", " 123 ");
        assertEquals("8 2 0 123 b", v.getMajorVersion() + " " + v.getMinorVersion() + " " + v.getRevision()
                + " " + v.getBuildNumber() + " " + v.getPostRevision());
        // With no trailing letter the post revision is "", not null.
        assertEquals("", GWSoapVersion.buildFromRawVersion("8.2.1", null).getPostRevision());
    }

    @Test
    public void easyFilterTrees() {
        EasyFilter ef = new EasyFilter();
        ef.addFilterElement(FilterOp.EQ, "subject", "hi");
        // Date(0) is written in UTC as "1970-01-01T00:00:00Z".
        ef.addFilterElement(FilterOp.GTE, "delivered", new Date(0));
        // A custom element stores its field in the custom part, leaving the plain field null.
        ef.addCustomFilterElement(FilterOp.EQ, "tag", "v");
        EasyFilter or = new EasyFilter(FilterOp.OR);
        or.addFilterElement(FilterOp.LT, "created", FilterDate.TODAY);
        ef.addFilterElement(or);
        // The OR group's snapshot already sits in ef, so this late element does not show up there;
        // the group has one child.
        or.addFilterElement(FilterOp.EQ, "late", "x"); // a nested group is a snapshot
        Filter f = ef.getFilter();
        List<FilterElement> top = group(f.getElement(), FilterOp.AND, 4);
        assertEntry(top.get(0), "subject", FilterOp.EQ, "hi");
        assertEntry(top.get(1), "delivered", FilterOp.GTE, "1970-01-01T00:00:00Z");
        assertNull(((FilterEntry) top.get(2)).getField());
        assertEquals("tag", ((FilterEntry) top.get(2)).getCustom().getField());
        assertEquals(FilterDate.TODAY, ((FilterEntry) group(top.get(3), FilterOp.OR, 1).get(0)).getDate());
        // Once built, the filter is returned as is, even for a different top operator, until
        // another element is added.
        assertSame(f, ef.getFilter(FilterOp.OR)); // cached until an element is added
        // getNotFilter wraps the very same element object in a NOT group.
        assertSame(f.getElement(), group(ef.getNotFilter().getElement(), FilterOp.NOT, 1).get(0));
        // This debug form uses "\r\n" and one more leading space per nesting level, and
        // FilterDate.TODAY prints as "Today".
        assertEquals("AND\r\n subject EQ hi\r\n delivered GTE 1970-01-01T00:00:00Z\r\n tag EQ v\r\n OR\r\n  created LT Today\r\n",
                ef.debugFilter());
        // Adding an element drops the cached filter, so the rebuilt tree has a fifth child, the
        // NOT group.
        ef.addFilterElement(EasyFilter.wrapInNot(EasyFilter.getTypeFilterEntry("Mail")));
        assertNotSame(f, ef.getFilter());
        group(group(ef.getFilter().getElement(), FilterOp.AND, 5).get(4), FilterOp.NOT, 1);
    }

    @Test
    public void filterCreatorTrees() {
        FilterCreator fc = new FilterCreator();
        // The first and fifth flags give " Mail Task", each word with a leading space. The
        // all-false call adds no element, so the top has five children, not six.
        fc.addTypeFilter(true, false, false, false, true);
        fc.addTypeFilter(false, false, false, false, false);
        // The first and third source flags give " sent received".
        fc.addSourceFilter(true, false, true, false);
        fc.addStatusFilter(false, true, false);
        fc.addNonStatusFilter(true, false, true);
        // A start with no end gives a nested AND holding one GTE entry.
        fc.addDateFilter(new Date(0), null);
        List<FilterElement> top = group(fc.getFilter().getElement(), FilterOp.AND, 5);
        assertEntry(top.get(0), "@type", FilterOp.IS_OF, " Mail Task");
        assertEntry(top.get(1), "source", FilterOp.IS_OF, " sent received");
        assertEntry(top.get(2), "status", FilterOp.IS_OF, " read");
        assertEntry(top.get(3), "status", FilterOp.IS_NOT_OF, " opened private");
        assertEntry(group(top.get(4), FilterOp.AND, 1).get(0), "delivered", FilterOp.GTE, "1970-01-01T00:00:00Z");
        // FilterCreator's debug form uses "\n" line ends.
        assertEquals("AND\n @type IS_OF  Mail Task\n source IS_OF  sent received\n status IS_OF  read\n"
                + " status IS_NOT_OF  opened private\n AND\n  delivered GTE 1970-01-01T00:00:00Z\n", fc.debugFilter());
    }

    @Test
    public void filterFactoryTrees() {
        FilterElement e = FilterFactory.getFilterElement(8, FilterFactory.CRITERIUM_SUBJECT, FilterFactory.CRITERIUM_OP_CONTAINS, "abc");
        // CONTAINS wraps the value as "*abc*", and the entry sits in a one-element AND group.
        assertEntry(group(e, FilterOp.AND, 1).get(0), "subject", FilterOp.CONTAINS, "*abc*");
        e = FilterFactory.getFilterElement(7, FilterFactory.CRITERIUM_SENDER, FilterFactory.CRITERIUM_OP_IS, "bob");
        // Sender IS becomes an OR over the display name and the address.
        List<FilterElement> or = group(group(e, FilterOp.AND, 1).get(0), FilterOp.OR, 2);
        assertEntry(or.get(0), "from/displayName", FilterOp.EQ, "bob");
        assertEntry(or.get(1), "from/email", FilterOp.EQ, "bob");
        e = FilterFactory.getFilterElement(9, FilterFactory.CRITERIUM_RECIPIENT, FilterFactory.CRITERIUM_OP_CONTAINS_NOT, "x");
        // CONTAINS_NOT gives NOT around AND around an OR over three recipient fields, with bcc
        // third.
        or = group(group(group(e, FilterOp.NOT, 1).get(0), FilterOp.AND, 1).get(0), FilterOp.OR, 3);
        assertEntry(or.get(2), "bcc", FilterOp.CONTAINS, "*x*");
        e = FilterFactory.getFilterElement(8, FilterFactory.CRITERIUM_SUBJECT, FilterFactory.CRITERIUM_OP_GREATER, "m");
        // GREATER maps to GT and adds no wildcards.
        assertEntry(group(e, FilterOp.AND, 1).get(0), "subject", FilterOp.GT, "m");
        // An unknown criterion or operator returns null instead of throwing.
        assertNull(FilterFactory.getFilterElement(8, 99, FilterFactory.CRITERIUM_OP_IS, "x"));
        assertNull(FilterFactory.getFilterElement(8, FilterFactory.CRITERIUM_SUBJECT, 99, "x"));
    }

    @Test
    public void filterSurvivesXml() throws Exception {
        FilterCreator fc = new FilterCreator();
        fc.addTypeFilter(true, false, false, true, false);
        // 86400000 ms is one day, so the range runs from the epoch to a day later.
        fc.addDateFilter(new Date(0), new Date(86400000L));
        fc.getEasyFilter().addCustomFilterElement(FilterOp.CONTAINS, "tag", "*a*");
        File f = File.createTempFile("filter", ".xml");
        try {
            Files.write(f.toPath(), fc.getFilterAsXMLString().getBytes(StandardCharsets.UTF_8));
            Filter back = FilterCreator.getFilterFromXML(f.getPath());
            // The trees are compared through their debug text, which covers every field, operator
            // and value.
            assertEquals(EasyFilter.debugFilter(fc.getFilter().getElement(), null), EasyFilter.debugFilter(back.getElement(), null));
            // The custom element keeps its custom field through the XML round trip.
            assertEquals("tag", ((FilterEntry) ((FilterGroup) back.getElement()).getElement().get(2)).getCustom().getField());
        } finally {
            f.delete();
        }
    }

    @Test
    public void distributionAsXml() throws Exception {
        DatatypeFactory df = DatatypeFactory.newInstance();
        SendOptions so = new SendOptions();
        so.setMimeEncoding("UTF-8");
        SendOptionsRequestReply rr = new SendOptionsRequestReply();
        rr.setByDate(df.newXMLGregorianCalendar("2020-01-02T03:04:05Z"));
        so.setRequestReply(rr);
        ReturnNotification rn = new ReturnNotification();
        ReturnNotificationOptions rno = new ReturnNotificationOptions();
        rno.setNotify(true);
        rn.setOpened(rno);
        so.setNotification(rn);
        StatusTracking st = new StatusTracking();
        st.setAutoDelete(true);
        st.setValue(StatusTrackingOptions.ALL);
        so.setStatusTracking(st);
        Recipient r = new Recipient();
        r.setDisplayName("Bob & Co");
        r.setEmail("bob@dom.example");
        r.setDistType(DistributionType.CC);
        RecipientStatus rs = new RecipientStatus();
        rs.setDelivered(df.newXMLGregorianCalendar("2020-01-02T03:04:05Z"));
        CommentStatus cs = new CommentStatus();
        cs.setComment("fine <3");
        // The +01:00 time appears in the output as 2020-01-02T23:00:00Z, converted to UTC, and the
        // comment is wrapped as " (fine &lt;3)".
        cs.setValue(df.newXMLGregorianCalendar("2020-01-03T00:00:00+01:00"));
        rs.setAccepted(cs);
        r.setRecipientStatus(rs);
        Distribution d = new Distribution();
        d.setSendoptions(so);
        d.setRecipients(new RecipientList());
        d.getRecipients().getRecipient().add(r);

        DistributionInfoXML dx = new DistributionInfoXML(d);
        String xml = dx.getXML().toString();
        for (String part : new String[] { "<MimeEncoding>UTF-8</MimeEncoding>", "<Time>2020-01-02T03:04:05Z</Time>",
                "<ReturnOption name=\"Opened\" mail=\"false\" notify=\"true\" />", "<AutoDelete>true</AutoDelete>",
                "<StatusTracking>ALL</StatusTracking>", "<DisplayName>Bob &amp; Co</DisplayName>",
                "<DistributionType>CC</DistributionType>",
                "<Event><Name>Delivered</Name><Time>2020-01-02T03:04:05Z</Time></Event>",
                "<CommentStatus Name=\"Accepted\"><Time>2020-01-02T23:00:00Z</Time><Comment> (fine &lt;3)</Comment>" })
            assertTrue(part, xml.contains(part));
        // Parsing the stream back checks that the output is well-formed XML and that the address
        // lands in an Email element.
        assertEquals("bob@dom.example", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(dx.getXMLAsInputStream()).getElementsByTagName("Email").item(0).getTextContent());
        // With status tracking null the SendOptions element closes without a StatusTracking child.
        so.setStatusTracking(null);
        xml = new DistributionInfoXML(d).getXML().toString();
        assertTrue(xml, xml.contains("</SendOptions>") && !xml.contains("<StatusTracking>"));
    }

    @Test
    public void attachmentIdEncoding() {
        // A space becomes %20, "@" %40, ":" %3A and "+" %2B, while letters, digits and dots stay
        // as they are.
        assertEquals("a%20b%40c%3A1.2%2B", GWAttachment.myEncode("a b@c:1.2+"));
    }

    @Test
    public void streamerHashCompressionCount() throws Exception {
        byte[] data = new byte[20000];
        // i * 31 % 251 repeats every 251 bytes, so the data compresses, and a buffer of 1000 makes
        // the copy take 20 reads.
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 31 % 251);
        SStreamer s = new SStreamer();
        s.setBufferSize(1000);
        s.setHashMethod("SHA-1");
        s.setCompress(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        s.copy(new ByteArrayInputStream(data), out);
        // The hash is taken over the uncompressed input and compared as lower-case hex,
        // HexFormat's default.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data)), s.getCalculatedHash());
        // The count is of input bytes, not of the compressed output.
        assertEquals(data.length, s.getCount());
        assertTrue(out.size() < data.length);
        // The output is a GZIP stream that unpacks to the original bytes.
        assertArrayEquals(data, new GZIPInputStream(new ByteArrayInputStream(out.toByteArray())).readAllBytes());
    }
}
