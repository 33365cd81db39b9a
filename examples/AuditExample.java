import com.alnolix.audittrail.AuditData;
import com.alnolix.audittrail.AuditLog;
import com.alnolix.audittrail.AuditLogFactory;
import com.alnolix.audittrail.session.GenericSessionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * A caller of the audit trail: audits one call that succeeds and one that fails.
 */
public class AuditExample {

    public static void main(String[] args) {
        AuditLog auditor = AuditLogFactory.getAuditLogImpInstance();
        GenericSessionHandler.pushSessionIdentifier(AuditLogFactory.getAuditSessionGenerator().generateSessionID());

        // On the service white list: the parameter values are logged.
        auditor.startServiceCall(record("OrderService", "placeOrder", "orderId", "42"));
        auditor.endServiceCall();

        // Not on the service white list: the parameter values are blanked.
        auditor.startServiceCall(record("PaymentService", "pay", "cardNumber", "4111111111111111"));
        try {
            throw new IllegalStateException("card refused");
        } catch (IllegalStateException e) {
            auditor.endServiceCall(e);
        }
        GenericSessionHandler.popSessionIdentifier();
    }

    private static AuditData record(String service, String action, String key, String value) {
        AuditData data = new AuditData();
        data.setAuditType(AuditData.AuditType.SERVICE);
        data.setService(service);
        data.setIdentity(service);
        data.setAction(action);
        data.setUserName("alice");
        data.setSessionID(GenericSessionHandler.getCurrentSessionIdentifier());
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(key, value);
        data.setParameterList(parameters);
        return data;
    }
}
