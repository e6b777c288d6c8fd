package com.dorroren.utils;

/**
 * An e-mail address with a display name, built through one of the static factories, which fix
 * up the display name.
 */
public class EMailAddress {

    private final String displayName;
    private final String email;

    private EMailAddress(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    /**
     * Trims both parts (null counts as empty) and uses the e-mail address as display name when
     * the display name is empty.
     */
    public static EMailAddress fixEMailAddress(String displayName, String email) {
        String name = displayName == null ? "" : displayName.trim();
        String mail = email == null ? "" : email.trim();
        if (name.length() == 0)
            name = mail;
        return new EMailAddress(name, mail);
    }

    /**
     * The same fix as {@link #fixEMailAddress(String, String)}. The uuid and distribution type
     * are not kept.
     */
    public static EMailAddress getPartiallyCorrectedEMailAddress(String displayName, String email, String uuid,
            String distType) {
        return fixEMailAddress(displayName, email);
    }

    /**
     * @return <code>"Display Name" &lt;email&gt;</code> with quotes and backslashes in the name
     *         escaped; just the address when there is no display name, just the display name
     *         when there is no address
     */
    public String getRFC822Address() {
        if (email.length() == 0)
            return displayName;
        if (displayName.length() == 0)
            return email;
        String quoted = displayName.replace("\\", "\\\\").replace("\"", "\\\"");
        return "\"" + quoted + "\" <" + email + ">";
    }
}
