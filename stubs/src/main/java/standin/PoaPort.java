/*
 * Stand-in POA: the GroupWisePortType implementation that StandinPoa publishes at /soap.
 */
package standin;

import com.novell.groupwise.ws2.GroupWisePortType;

import javax.jws.WebService;

@WebService(endpointInterface = "com.novell.groupwise.ws2.GroupWisePortType",
        targetNamespace = GroupWisePortType.NAMESPACE, serviceName = GroupWisePortType.SERVICE)
public class PoaPort extends ScheduleOps {
    public PoaPort(PostOffice po) {
        super(po);
    }
}
