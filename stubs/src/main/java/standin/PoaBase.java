/*
 * Stand-in POA: the base of its GroupWisePortType implementation, whose operations the layers
 * above implement; the shared helpers (session checks, status codes, copies of stored items) live
 * here.
 */
package standin;

import com.novell.groupwise.ws2.GroupWisePortType;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.Status;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMResult;

abstract class PoaBase implements GroupWisePortType {
    static final int POA_REDIRECT = 59923;
    static final int BAD_LOGIN = 53273;
    static final int INVALID_SESSION = 53505;
    static final int NOT_FOUND = 53510;
    static final int NO_ACCESS = 53530;
    static final int BAD_PARAMETER = 59914;

    private static JAXBContext context;

    final PostOffice po;

    PoaBase(PostOffice po) {
        this.po = po;
    }

    static Status status(int code, String description) {
        Status status = new Status();
        status.setCode(code);
        status.setDescription(description);
        return status;
    }

    /** Thrown by an operation's body to answer with a non-zero status. */
    static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    interface Op {
        void run() throws Refusal;
    }

    /** Runs an operation's body on the locked post office and answers its status. */
    Status run(Op op) {
        synchronized (po) {
            try {
                op.run();
                return new Status();
            } catch (Refusal r) {
                return status(r.code, r.getMessage());
            }
        }
    }

    PostOffice.Session session(String id) throws Refusal {
        PostOffice.Session s = id == null ? null : po.sessions.get(id);
        if (s == null) {
            throw new Refusal(INVALID_SESSION, "Invalid session");
        }
        return s;
    }

    /** The mailbox that the session opened; a trusted application alone has none. */
    PostOffice.Mailbox mailbox(String session) throws Refusal {
        PostOffice.Session s = session(session);
        if (s.owner == null) {
            throw new Refusal(NO_ACCESS, "No mailbox for this session");
        }
        return s.owner.mailbox;
    }

    /** A deep copy of a stored item, so that answers never share state with the store. */
    @SuppressWarnings("unchecked")
    static <T extends Item> T copy(T item) {
        try {
            if (context == null) {
                context = JAXBContext.newInstance(Item.class);
            }
            DOMResult result = new DOMResult();
            context.createMarshaller().marshal(new JAXBElement<Item>(new QName("item"), Item.class, item), result);
            return (T) context.createUnmarshaller().unmarshal(result.getNode(), Item.class).getValue();
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }
}
