/*
 * Robolectric tests for the SDK's packet layer. They cover building protobuf wire packets, parsing
 * them into Packet, handing incoming packets to PacketHandler, creating requests from JSON, the
 * CountedAction body and the reflective JSON adapter. The helpers wire, type13 and type14 produce
 * the bytes the tests feed in and compare against. handle runs PacketHandler with a main-looper
 * Handler and drains the looper so that posted messages are collected. SessionState's login flag
 * is kept across the handle calls within a test, so their order matters.
 */
package cn.jpush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.jpush.Gson;
import com.google.gson.jpush.GsonBuilder;
import com.google.gson.jpush.af;
import com.google.gson.jpush.al;
import com.google.gson.jpush.annotations.c;
import com.google.gson.jpush.internal.a.q;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.internal.s;
import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.SessionState;
import cn.jpush.b.a.action.ActionHeader;
import cn.jpush.b.a.action.CountedAction;
import cn.jpush.b.a.message.Packet;
import cn.jpush.b.a.message.PacketBase;
import cn.jpush.b.a.message.PacketHandler;
import cn.jpush.client.core.action.IncomingPacketAction;
import cn.jpush.client.core.action.PacketAction;
import cn.jpush.proto.packets.BodyHeader;
import cn.jpush.proto.packets.PacketBody;
import cn.jpush.proto.packets.PacketBodyBuilder;
import cn.jpush.proto.packets.PacketHead;
import cn.jpush.proto.packets.ProtoPacket;
import cn.jpush.proto.packets.Type13Payload;
import cn.jpush.proto.packets.Type14Entry;
import cn.jpush.proto.packets.Type14Payload;

/** Packets, incoming handling, JSON requests, the counted action and the gson fragments. */
@RunWith(RobolectricTestRunner.class)
public class SdkProtocolTest {

    /**
     * Every packet built here has head version 2, id 77 and name "name"; only the type, the body
     * header code and the payload vary, which is why the checks below can expect those constants.
     */
    private static byte[] wire(int type, int code, PacketBodyBuilder body) {
        PacketHead head = PacketHead.newBuilder().setType(type).setVersion(2).setId(77L).setName(ByteString.copyFromUtf8("name")).build();
        return ProtoPacket.newBuilder().setHead(head).setBody(body.setHeader(BodyHeader.newBuilder().setCode(code).build()).build()).build().toByteArray();
    }

    /**
     * Type 13 carries one payload with four fields, while type 14 carries a list of two entries,
     * so both a single payload and a repeated payload are round-tripped.
     */
    private static byte[] type13() {
        return wire(13, 0, PacketBody.newBuilder().setType13Payload(
                Type13Payload.newBuilder().setFirst(5L).setSecond(6).setThird("third").setFourth("fourth").build()));
    }

    private static byte[] type14() {
        return wire(14, 0, PacketBody.newBuilder().setType14Payload(Type14Payload.newBuilder()
                .addEntry(Type14Entry.newBuilder().setFirst(1L).setSecond(2).setThird("a").setFourth("b").build())
                .addEntry(Type14Entry.newBuilder().setFirst(3L).setSecond(4).setThird("c").setFourth("d").build()).build()));
    }

    @Test
    public void packetsReadFromBytesAndBuildTheSameWireMessageBack() throws Exception {
        Packet packet = new Packet(type13());
        assertEquals(13, packet.getType());
        ProtoPacket proto = packet.toProto();
        assertEquals(2, proto.getHead().getVersion());
        assertEquals(77L, proto.getHead().getId());
        assertEquals("name", proto.getHead().getName().b());
        assertEquals("fourth", proto.getBody().getType13Payload().getFourth());
        // A Packet parsed from bytes must serialize back byte for byte, and parsing that output
        // again must give the same bytes.
        assertArrayEquals(type13(), proto.toByteArray());
        assertArrayEquals(proto.toByteArray(), new Packet(proto.toByteArray()).toProto().toByteArray());
        // toString joins the type, version, id and name, then appends the payload: 13, 2, 77 and
        // "name" give "13277name" followed by the payload's own string.
        assertEquals("13277name" + proto.getBody().getType13Payload(), packet.toString());

        Packet entries = new Packet(type14());
        assertEquals(2, entries.toProto().getBody().getType14Payload().getEntries().size());
        assertArrayEquals(type14(), entries.toProto().toByteArray());

        // Type 99 has no known payload, so although the body holds a type 13 payload, toString
        // stops after the name and toProto returns no type 13 payload.
        Packet unknown = new Packet(wire(99, 0, PacketBody.newBuilder().setType13Payload(Type13Payload.newBuilder().build())));
        assertEquals("99277name", unknown.toString());
        assertNull(unknown.toProto().getBody().getType13Payload());
    }

    private static List<Message> handle(byte[] data) {
        List<Message> posted = new ArrayList<>();
        // Message.obtain copies each message, because the looper recycles the original once the
        // callback returns.
        Handler handler = new Handler(Looper.getMainLooper(), message -> posted.add(Message.obtain(message)));
        // The 55 in the action header is the request id that the test later reads back from the
        // posted PacketAction.
        IncomingPacketAction action = new IncomingPacketAction(new ActionHeader(1, 3, 55L, 0L), ByteBuffer.wrap(data));
        PacketHandler.handle(RuntimeEnvironment.getApplication(), handler, action, data);
        // Robolectric keeps main-looper posts pending; idling the looper delivers them before the
        // list is returned.
        ShadowLooper.idleMainLooper();
        return posted;
    }

    @Test
    public void incomingPacketsLogInAndOutAndAreHandedToTheHandler() throws Exception {
        // A type 1 packet with code 0 logs the session in, and a type 2 packet logs it out.
        handle(wire(1, 0, PacketBody.newBuilder()));
        assertTrue(SessionState.isLoggedIn());
        handle(wire(2, 0, PacketBody.newBuilder()));
        assertFalse(SessionState.isLoggedIn());
        // A type 1 packet with code 9 leaves the session logged out, even straight after a
        // successful type 1 packet.
        handle(wire(1, 0, PacketBody.newBuilder()));
        handle(wire(1, 9, PacketBody.newBuilder()));
        assertFalse(SessionState.isLoggedIn());

        // Type 13 packets reach the handler as what 7501 and type 14 packets as what 7502; each
        // carries a PacketAction whose packet re-encodes to the input bytes.
        List<Message> posted = handle(type13());
        assertEquals(7501, posted.get(0).what);
        PacketAction action = (PacketAction) posted.get(0).obj;
        assertEquals(55L, action.getHeader().getRequestId());
        assertArrayEquals(type13(), action.getPacket().toProto().toByteArray());
        posted = handle(type14());
        assertEquals(7502, posted.get(0).what);
        assertArrayEquals(type14(), ((PacketAction) posted.get(0).obj).getPacket().toProto().toByteArray());

        // The most recent broadcast carries the type 14 bytes under an empty extra key.
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertArrayEquals(type14(), broadcasts.get(broadcasts.size() - 1).getByteArrayExtra(""));
    }

    @Test
    public void jsonRequestsBecomeTheirTypesPacketAction() {
        // PacketBase.create picks the request class by type, so 19 gives Type19Request. encode
        // then uses sessionId as the header's request id, timestamp as the head id and the whole
        // JSON text as the head name.
        String json = "{\"sessionId\":5,\"timestamp\":9}";
        PacketBase request = PacketBase.create(json, 19);
        assertEquals("cn.jpush.b.a.message.Type19Request", request.getClass().getName());
        PacketAction action = request.encode(json);
        assertEquals(5L, action.getHeader().getRequestId());
        assertEquals(19, action.getPacket().getType());
        assertEquals(9L, action.getPacket().toProto().getHead().getId());
        assertEquals(json, action.getPacket().toProto().getHead().getName().b());
    }

    /**
     * The value is read from toString as the digits before the first '['; for example, "3[..."
     * gives 3.
     */
    private static int countedValue(CountedAction action) {
        return Integer.parseInt(action.toString().substring(0, action.toString().indexOf('[')));
    }

    @Test
    public void countedActionWritesItsValueAndCountsAnsweredActions() {
        // writeBody on a new action built with these values produces eight zero bytes.
        CountedAction request = new CountedAction(1L, 2L, 0, "text", 0);
        request.writeBody();
        assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }, request.getBody());

        // flip sets the limit to the four bytes just written and the position back to 0, so
        // readBody sees exactly that answer.
        ByteBuffer answer = ByteBuffer.allocate(4).putShort((short) 0).putShort((short) 0);
        answer.flip();
        CountedAction answered = new CountedAction(new ActionHeader(1, 10, 1L, 2L), answer);
        answered.readBody();
        CountedAction again = new CountedAction(new ActionHeader(1, 10, 1L, 2L), ByteBuffer.wrap(new byte[] { 0, 0, 0, 0 }));
        again.readBody();
        // Each answered read raises the count by one, and because two separate instances are used,
        // the count is shared between instances rather than kept per object.
        assertEquals(countedValue(answered) + 1, countedValue(again));

        // This body is refused: the counted value reads 0, and the first log entry under the
        // protocol tag is "3x".
        CountedAction refused = new CountedAction(new ActionHeader(1, 10, 1L, 2L), ByteBuffer.wrap(new byte[] { 0, 3, 0, 1, 'x' }));
        refused.readBody();
        assertEquals(0, countedValue(refused));
        assertEquals("3x", ShadowLog.getLogsForTag("JPushProtocol").get(0).msg);
    }

    /**
     * Sample covers a plain field, a field with annotated names, SQL date and time fields, and a
     * transient field.
     */
    static class Sample {
        int count;
        @c(a = "label", b = { "title" }) String name;
        java.sql.Date day;
        java.sql.Time time;
        transient int skipped = 1;
    }

    /**
     * Two fields are declared under the same JSON name, so building an adapter for this class must
     * fail.
     */
    static class Repeated {
        @c(a = "same") int first;
        @c(a = "same") int second;
    }

    /**
     * Builds the adapter directly from the library's internal classes instead of through Gson's
     * usual lookup; the lambda passed in returns each field's Java name.
     */
    private static <T> al<T> reflective(Class<T> type) {
        Gson gson = new GsonBuilder().b();
        @SuppressWarnings("unchecked")
        com.google.gson.jpush.a.a<T> token = (com.google.gson.jpush.a.a<T>) com.google.gson.jpush.a.a.a(type);
        return new q(new f(), field -> field.getName(), new s(false)).a(gson, token);
    }

    @Test
    public void gsonFragmentsMapFieldsAndSqlDatesAndTimes() throws Exception {
        al<Sample> adapter = reflective(Sample.class);
        Sample sample = new Sample();
        sample.count = 3;
        sample.name = "x";
        sample.day = new java.sql.Date(0L);
        sample.time = new java.sql.Time(0L);
        StringWriter json = new StringWriter();
        adapter.a(new com.google.gson.jpush.b.d(json), sample);
        // When written, count appears as is, name appears under "label", and the SQL date and time
        // at epoch 0 both come out as "".
        assertEquals("{\"count\":3,\"label\":\"x\",\"day\":\"\",\"time\":\"\"}", json.toString());

        // When read, name is taken from "title", a JSON null day becomes null, and the transient
        // field keeps its initial 1 despite the 5 in the input.
        Sample read = adapter.a(new com.google.gson.jpush.b.a(new StringReader("{\"count\":4,\"title\":\"y\",\"day\":null,\"skipped\":5}")));
        assertEquals(4, read.count);
        assertEquals("y", read.name);
        assertNull(read.day);
        assertEquals(1, read.skipped);
        // An empty string cannot be read back as a time, so reading fails with af.
        try {
            adapter.a(new com.google.gson.jpush.b.a(new StringReader("{\"time\":\"\"}")));
            fail("the empty time format reads no time");
        } catch (af expected) {
        }
    }

    @Test
    public void refusals() throws Exception {
        try {
            // These three bytes, and the empty array below, are both refused by the Packet
            // constructor.
            new Packet(new byte[] { 0x0A, 0x05, 0x01 });
            fail("truncated bytes");
        } catch (InvalidProtocolBufferException expected) {
        }
        try {
            new Packet(new byte[0]);
            fail("no head, no body");
        } catch (InvalidProtocolBufferException expected) {
        }
        // handle does not throw on the same bad bytes; it simply posts nothing.
        assertTrue(handle(new byte[] { 0x0A, 0x05, 0x01 }).isEmpty());
        // A JSON object with no fields produces no type 13 request, so create returns null.
        assertNull(PacketBase.create("{}", 13));
        try {
            reflective(Repeated.class);
            fail("a field that repeats a name");
        } catch (IllegalArgumentException expected) {
        }
    }
}
