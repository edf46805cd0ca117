/*
 * Checks the SDK's helper rules on the plain JVM: request signing, phone, name and ID card
 * validation, {s} placeholder formatting, parsing of replies into RetRecord, and HttpRequest's
 * handling of a reply that is not JSON. The last test runs a local JDK HttpServer, so that request
 * goes over a real socket.
 */
package com.velritec.fgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velritec.fgsdk.helper.InputValidator;
import com.velritec.fgsdk.helper.RetRecordFactory;
import com.velritec.fgsdk.helper.SignUtils;
import com.velritec.fgsdk.helper.StringUtils;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.user.bean.RetRecord;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Signing, input checks, formats and reply parsing; plain JVM, no Android host needed. */
public class RulesTest {

    @Test
    public void signingSortsKeysAndHashesWithMd5() throws Exception {
        // Keys are joined as key=value pairs with & in sorted order, whatever order they were put
        // in.
        JSONObject body = new JSONObject().put("sdkappid", "10001").put("code", "t1").put("a", 2);
        assertEquals("a=2&code=t1&sdkappid=10001", SignUtils.toSignString(body));
        // The result is the lowercase hex MD5 of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtils.sign("abc"));
    }

    @Test
    public void inputValidation() {
        // A leading 2 or only ten digits both fail.
        assertTrue(InputValidator.isValidPhone("13800001111"));
        assertFalse(InputValidator.isValidPhone("23800001111"));
        assertFalse(InputValidator.isValidPhone("1380000111"));
        // A middle dot between parts is accepted; one character or Latin letters are not.
        assertTrue(InputValidator.isValidName("张三"));
        assertTrue(InputValidator.isValidName("阿依·古丽"));
        assertFalse(InputValidator.isValidName("张"));
        assertFalse(InputValidator.isValidName("Zhang San"));
        // Eighteen characters may end in X, but sixteen characters or a trailing Y fail.
        assertTrue(InputValidator.isValidIdCard("11010519491231002X"));
        assertTrue(InputValidator.isValidIdCard("110105194912310021"));
        assertFalse(InputValidator.isValidIdCard("1101051949123100"));
        assertFalse(InputValidator.isValidIdCard("11010519491231002Y"));
    }

    @Test
    public void formatFillsBracePlaceholders() {
        assertEquals("http://h/game?token=abc", StringUtils.format("http://h/game?token={s}", "abc"));
        // With no arguments the placeholder is left as it is.
        assertEquals("no {s} args", StringUtils.format("no {s} args"));
    }

    @Test
    public void parseTurnsMissingOrNonObjectDataIntoEmptyObject() throws Exception {
        // A null data value becomes an empty JSONObject while statusCode is kept.
        RetRecord nullData = RetRecordFactory.parse(new JSONObject(
                "{\"errno\":0,\"message\":\"m\",\"statusCode\":302,\"data\":null}"));
        assertEquals(302, nullData.getStatusCode());
        assertEquals(0, nullData.getData().length());
        // A number as data also becomes an empty object.
        RetRecord number = RetRecordFactory.parse(new JSONObject(
                "{\"errno\":1001,\"message\":\"ok\",\"statusCode\":200,\"data\":1}"));
        assertEquals(1001, number.getErrno());
        assertEquals(0, number.getData().length());
        RetRecord object = RetRecordFactory.parse(new JSONObject(
                "{\"errno\":1001,\"message\":\"ok\",\"statusCode\":200,\"data\":{\"api_token\":\"t\"}}"));
        assertEquals("t", object.getData().getString("api_token"));
        // A reply holding only errno, with no message, statusCode or data, parses to null.
        assertNull(RetRecordFactory.parse(new JSONObject("{\"errno\":1001}")));
    }

    @Test
    public void replyThatIsNotJsonIsPassedOnUnderData() throws Exception {
        // Port 0 lets the OS pick a free port, read back through getAddress to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = "service busy".getBytes(StandardCharsets.UTF_8);
            // The length is sent first and close ends the exchange, so the client sees a complete
            // reply.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            // Capacity 1 holds the single reply; poll waits up to ten seconds and returns null on
            // timeout, which would make getString fail.
            BlockingQueue<JSONObject> replies = new ArrayBlockingQueue<JSONObject>(1);
            new HttpRequest().setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/x")
                    .setBody(new JSONObject()).send(replies::add);
            // The raw text is kept as the data string of a JSON object instead of being dropped.
            assertEquals("service busy", replies.poll(10, TimeUnit.SECONDS).getString("data"));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }
}
