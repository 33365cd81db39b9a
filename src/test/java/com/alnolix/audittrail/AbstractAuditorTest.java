/*
 * Drives the auditor end to end as a caller would. Each test writes its own settings file through
 * TestSupport, gets an auditor from AuditLogFactory and wraps one record in startServiceCall and
 * endServiceCall. It then reads the message captured from the java.util.logging logger
 * "AUDIT_LOGGER". The settings helper always selects the Jdk14Logger commons-logging
 * implementation, application id "shop" and the pattern "%app|%srv|%st|%par|%msg", so each
 * expected line is those five fields joined by bars. Two tests call
 * JavaUtilLoggingImpl.applyPattern directly instead, to check the placeholders and formatting from
 * several threads.
 */
package com.alnolix.audittrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alnolix.audittrail.impl.JavaUtilLoggingImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.Test;

/**
 * Audits calls as a caller does, through the factory and the default auditor, and reads the logged lines.
 */
public class AbstractAuditorTest {

    /**
     * No logger name is set in the settings, so the auditor writes to this default name through
     * Jdk14Logger.
     */
    private static final Logger AUDIT = Logger.getLogger("AUDIT_LOGGER");

    private List<LogRecord> logged;

    @Before
    public void captureTheAuditLog() {
        logged = TestSupport.capture(AUDIT);
    }

    /**
     * The three fixed settings come first and the caller's lines follow them; for example,
     * settings("auditor.parameterWhiteList=id,name") writes a four-line file.
     */
    private static void settings(String... lines) throws Exception {
        // Slots 0 to 2 hold the fixed settings and the caller's lines are copied from index 3
        // onwards.
        String[] all = new String[lines.length + 3];
        all[0] = "auditor.loggerImpl=org.apache.commons.logging.impl.Jdk14Logger";
        all[1] = "auditor.applicationId=shop";
        all[2] = "auditor.pattern=%app|%srv|%st|%par|%msg";
        System.arraycopy(lines, 0, all, 3, lines.length);
        TestSupport.settings(all);
    }

    /**
     * The parameters sit in a mutable HashMap so a test can add entries and see the auditor blank
     * values in the same map. Passing a null type and identity exercises records that name no
     * white list.
     */
    private static AuditData record(AuditData.AuditType type, String identity) {
        AuditData data = new AuditData();
        data.setAuditType(type);
        data.setIdentity(identity);
        data.setService("orders");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", "7");
        data.setParameterList(parameters);
        return data;
    }

    /**
     * The newest captured record is the line logged by this start and end pair.
     */
    private String audit(AuditData data) {
        AuditLog auditor = AuditLogFactory.getAuditLogImpInstance();
        auditor.startServiceCall(data);
        auditor.endServiceCall();
        return logged.get(logged.size() - 1).getMessage();
    }

    @Test
    public void auditsACallThatSucceeds() throws Exception {
        settings();
        AuditData data = record(null, null);
        AuditLog auditor = AuditLogFactory.getAuditLogImpInstance();

        auditor.startServiceCall(data);
        // The 20 ms sleep makes the end time measurably later, so the transaction time, which
        // equals end minus start in milliseconds, must be at least 20.
        Thread.sleep(20);
        auditor.endServiceCall();

        assertEquals(AuditData.Status.SUCCESS, data.getStatus());
        assertEquals(data.getEndExecutionTime().getTime() - data.getStartExecutionTime().getTime(),
                data.getTransactionTime());
        assertTrue(data.getTransactionTime() >= 20);
        // The hostname must be a dotted IPv4 address and not the loopback address.
        assertTrue(data.getHostname().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertNotEquals("127.0.0.1", data.getHostname());
        assertEquals(Level.INFO, logged.get(0).getLevel());
        // On success %msg is empty, so the line ends with the last bar; the parameter map is
        // rendered as "{(id , 7) }".
        assertEquals("shop|orders|SUCCESS|{(id , 7) }|", logged.get(0).getMessage());
    }

    @Test
    public void auditsACallThatFails() throws Exception {
        settings();
        AuditLog auditor = AuditLogFactory.getAuditLogImpInstance();

        auditor.startServiceCall(record(null, null));
        auditor.endServiceCall(new IllegalStateException("card refused"));

        // A failure is logged at SEVERE with status ERROR, and the exception's message fills %msg.
        assertEquals(Level.SEVERE, logged.get(0).getLevel());
        assertEquals("shop|orders|ERROR|{(id , 7) }|card refused", logged.get(0).getMessage());
    }

    @Test
    public void keepsOnlyTheParametersOnTheParameterWhiteList() throws Exception {
        settings("auditor.parameterWhiteList=id,name");
        AuditData data = record(null, "orders");
        data.getParameterList().put("card", "4111");
        data.getParameterList().put("name", "Ann");

        audit(data);

        assertEquals("7", data.getParameterList().get("id"));
        assertEquals("Ann", data.getParameterList().get("name"));
        assertEquals(null, data.getParameterList().get("card"));
        // A parameter missing from the parameter white list keeps its key but its value becomes
        // null.
        assertTrue(data.getParameterList().containsKey("card"));

        // After reloading with an empty parameter white list, the value of id survives, so an
        // empty list does not blank every parameter.
        settings("auditor.parameterWhiteList=");
        data = record(AuditData.AuditType.SERVICE, null);
        audit(data);
        assertEquals("7", data.getParameterList().get("id"));
    }

    @Test
    public void masksTheParametersOfIdentitiesMissingFromTheirTypesWhiteList() throws Exception {
        settings("auditor.serviceWhiteList=OrderService", "auditor.requestWhiteList=GetOrder",
                "auditor.eventWhiteList=OrderPlaced", "auditor.entityWhiteList=Order");
        // The names are in the declaration order of AuditType (SERVICE, REQUEST, EVENT, ENTITY),
        // so index i pairs each type with its own list entry.
        String[] listed = { "OrderService", "GetOrder", "OrderPlaced", "Order" };
        AuditData.AuditType[] types = AuditData.AuditType.values();

        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i] + " " + listed[i], "shop|orders|SUCCESS|{(id , 7) }|",
                    audit(record(types[i], listed[i])));
            // The unlisted case borrows the next type's name, wrapping with (i + 1) % 4; for
            // example, ENTITY gets "OrderService", which is not on the entity list, so id is
            // blanked to null.
            assertEquals(types[i] + " unlisted", "shop|orders|SUCCESS|{(id , null) }|",
                    audit(record(types[i], listed[(i + 1) % listed.length])));
        }
    }

    @Test
    public void keepsEveryValueWhenTheWhiteListsAreOff() throws Exception {
        // With useWhiteList=false neither list filters: id survives even though only "name" is on
        // the parameter list and "Other" is on no service list.
        settings("auditor.useWhiteList=false", "auditor.parameterWhiteList=name");

        assertEquals("shop|orders|SUCCESS|{(id , 7) }|", audit(record(null, null)));
        assertEquals("shop|orders|SUCCESS|{(id , 7) }|", audit(record(AuditData.AuditType.SERVICE, "Other")));
    }

    @Test
    public void fillsEveryPlaceholderOfThePattern() {
        AuditData data = record(AuditData.AuditType.SERVICE, "orders");
        data.setApplicationID("shop");
        data.setAction("place");
        data.setStartExecutionTime(new Date(0));
        data.setEndExecutionTime(new Date(1234));
        data.setTransactionTime(1234);
        data.setStatus(AuditData.Status.WARNING);
        data.setRemoteIP("10.1.1.1");
        data.setHostname("10.2.2.2");
        data.setUserName("ann");
        data.setSessionID("s1");
        data.setMessage("slow");
        String pattern = "%app %act %srv %sd %ed %tt %st %rip %hn %usr %sid %par %msg";

        // No settings are involved here; the pattern is applied directly to a fully filled record.
        String line = new JavaUtilLoggingImpl().applyPattern(pattern, data);

        // Dates are expected in this format in the default time zone, and 1234 ms of transaction
        // time renders as "1.234s".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        assertEquals("shop place orders " + format.format(new Date(0)) + " " + format.format(new Date(1234))
            + " 1.234s WARNING 10.1.1.1 10.2.2.2 ann s1 {(id , 7) } slow", line);
        // An empty record turns all 13 placeholders into empty text, even %tt with its time of 0,
        // leaving only the 12 separating spaces.
        assertEquals("            ", new JavaUtilLoggingImpl().applyPattern(pattern, new AuditData()));
    }

    @Test
    public void formatsTheTimesOfAuditorsOnSeveralThreadsAtOnce() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(4);
        Future<?>[] done = new Future<?>[4];
        for (int t = 0; t < done.length; t++) {
            // Each thread gets its own date, t × 400,000,000,000 ms, so the four dates lie about
            // 12.7 years apart and any mix-up between threads changes the text.
            final Date time = new Date(t * 400000000000L);
            final String expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(time);
            done[t] = threads.submit(() -> {
                AuditData data = new AuditData();
                data.setStartExecutionTime(time);
                JavaUtilLoggingImpl auditor = new JavaUtilLoggingImpl();
                for (int i = 0; i < 2000; i++) {
                    // Each thread formats its date 2000 times through its own auditor, and every
                    // result must equal that thread's expected text.
                    assertEquals(expected, auditor.applyPattern("%sd", data));
                }
                return null;
            });
        }
        for (Future<?> thread : done) {
            // get rethrows a failed assertion from a worker thread, wrapped in an
            // ExecutionException, which fails the test.
            thread.get();
        }
        threads.shutdown();
    }
}
