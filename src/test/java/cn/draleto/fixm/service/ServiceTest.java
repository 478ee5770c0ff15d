/*
 * Exercises the running service end to end. It inserts mapping and order rows for a dedicated
 * table and waits for the connection pool to go idle. It then starts Main and sends JSON change
 * messages over JMS, and checks the FIXM XML on the output queue and its copy saved under ./xsd.
 * Next it restarts the broker with the system service command and checks that the service
 * reconnects. Finally it stops FIXMService and waits for its MQ threads to end. The finally block
 * stops the service, deletes the inserted rows and removes files that appeared in ./xsd. A live
 * database, broker and permission to run the service command are needed.
 */
package cn.draleto.fixm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.draleto.fixm.Main;
import cn.draleto.fixm.db.HikariDB;
import cn.draleto.fixm.utils.SysConfig;

import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;

/**
 * 服务：JSON 变更消息经 ActiveMQ 输入，FIXM XML 输出到 ActiveMQ 与 ./xsd/
 */
public class ServiceTest {

	/**
	 * Stored in src_table of the mapping rows and in res1 of the order row, so cleanup can find
	 * exactly these rows.
	 */
	private static final String TABLE = "SERVICE_TEST";

	private static void sql(String... sqls) throws Exception {
		try (Connection c = HikariDB.getDBInstance().getConnection("integrate")) {
			for (String s : sqls) {
				c.createStatement().execute(s);
			}
		}
	}

	/** 栈中有 cn.draleto.fixm.mq 的类的活线程数 */
	private static long mqThreads() {
		// Counts live threads with any stack frame whose class is in the cn.draleto.fixm.mq
		// package.
		return Thread.getAllStackTraces().values().stream()
				.filter(st -> Arrays.stream(st).anyMatch(e -> e.getClassName().startsWith("cn.draleto.fixm.mq."))).count();
	}

	/** 30 秒内从输出队列取含 text 的 XML */
	private static String receive(MessageConsumer out, String text) throws Exception {
		// Polls in one-second receives for up to 30 seconds and skips messages without text, so
		// leftovers from earlier runs are ignored. A non-text message would fail the cast.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			TextMessage m = (TextMessage) out.receive(1000);
			if (m != null && m.getText() != null && m.getText().contains(text)) {
				return m.getText();
			}
		}
		return null;
	}

	@Test
	public void jsonMessageComesOutAsFIXM() throws Exception {
		// The last up to four digits of the clock make the callsign unique per run, for example a
		// time ending in 1234 gives CES1234.
		String callsign = "CES" + System.currentTimeMillis() % 10000;
		// Snapshot of the names in ./xsd before the run; files not in it count as new and are
		// deleted at the end.
		Set<String> before = new HashSet<String>(Arrays.asList(new File("./xsd").list()));
		javax.jms.Connection mq = null;
		try {
			String cols = "insert into fixm_logic(xsdnode,xmlkey,isvalid,isnode,isproperty,src_db,src_table,src_column,splitsign,version) values ";
			// aircraftIdentification and locationIndicator are elements (isnode 1); flightType is
			// an attribute (isnode 0, isproperty 1). The order row puts fb:uniqueMessageIdentifier
			// before the mapped children.
			sql(cols + "('fx:Flight->fx:aircraftIdentification','aircraftIdentification',1,1,0,'INTEGRATE','" + TABLE + "','CALLSIGN','->','core4.2')",
					cols + "('fx:Flight->fx:departure->fx:aerodrome->fx:locationIndicator','locationIndicator',1,1,0,'INTEGRATE','" + TABLE + "','DEP','->','core4.2')",
					cols + "('fx:Flight->flightType','flightType',1,0,1,'INTEGRATE','" + TABLE + "','FTYPE','->','core4.2')",
					"insert into fixm_order(xsdnode,node_order,isvalid,splitsign,version,res1) values ('fx:Flight','fb:uniqueMessageIdentifier->fx:aircraftIdentification->fx:departure',1,'->','core4.2','" + TABLE + "')");
			// 启动时读取表信息的连接已归还连接池（维护线程每 5 秒借出又归还一个，等它归还）
			HikariDataSource pool = (HikariDataSource) HikariDB.getDBInstance().getDataSource("integrate");
			// Waits up to 10 seconds for active connections to reach zero before starting Main,
			// and asserts it.
			long end = System.currentTimeMillis() + 10000;
			while (pool.getHikariPoolMXBean().getActiveConnections() > 0 && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			assertEquals(0, pool.getHikariPoolMXBean().getActiveConnections());
			// The test carries on once main returns, so the service must keep working on its own
			// threads.
			Main.main(new String[0]);

			// The test consumes from the service's send queue and produces to its receive queue,
			// reading names and URL from the same config.
			mq = new ActiveMQConnectionFactory(SysConfig.getNodeValue("config/mqsnd/connecturl")).createConnection();
			mq.start();
			Session session = mq.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer out = session.createConsumer(session.createQueue(SysConfig.getNodeValue("config/mqsnd/name")));
			MessageProducer in = session.createProducer(session.createQueue(SysConfig.getNodeValue("config/mqrcv/name")));
			String head = "{\"DC.DB\":\"INTEGRATE\",\"DC.SQL.TABLE\":\"" + TABLE + "\",";
			// 非 JSON 消息与没有映射的字段都不能让服务停下
			in.send(session.createTextMessage("not a json message"));
			// Carries only a column with no mapping row.
			in.send(session.createTextMessage(head + "\"DC.ATTRI1\":\"{NOMAPPING}\",\"DC.MSG.CHANGE\":{\"NOMAPPING\":\"1\"}}"));
			in.send(session.createTextMessage(head + "\"DC.ATTRI1\":\"{CALLSIGN,DEP,FTYPE}\",\"DC.MSG.CHANGE\":{\"CALLSIGN\":\""
					+ callsign + "\",\"DEP\":\"ZBAA\",\"FTYPE\":\"SCHEDULED\"}}"));

			String xml = receive(out, callsign);
			assertNotNull(xml, "输出队列没有收到 FIXM XML");
			// The root tag must start with the configured core4.2 namespace header followed by the
			// flightType attribute.
			assertTrue(xml.startsWith("<fx:Flight " + SysConfig.getInstance().getXsdheadMap().get("core4.2") + " flightType=\"SCHEDULED\">"), xml);
			// This element is not mapped by any row; the assertion expects the service to supply
			// it with a urn:uuid codeSpace.
			assertTrue(xml.contains("<fb:uniqueMessageIdentifier codeSpace=\"urn:uuid\">"), xml);
			assertTrue(xml.contains("</fb:uniqueMessageIdentifier><fx:aircraftIdentification>" + callsign
					+ "</fx:aircraftIdentification><fx:departure><fx:aerodrome><fx:locationIndicator>ZBAA</fx:locationIndicator></fx:aerodrome></fx:departure></fx:Flight>"), xml);

			boolean saved = false;
			for (File f : new File("./xsd").listFiles()) {
				// Only new files ending in -0.xml are compared; saved becomes true if any of them
				// holds exactly the received XML.
				if (!before.contains(f.getName()) && f.getName().endsWith("-0.xml")) {
					saved |= xml.equals(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
				}
			}
			assertTrue(saved, "./xsd/ 中没有保存该 XML");

			// MQ 重启后服务重新连接，照常接收与发送
			mq.close();
			// A non-zero exit status from the restart command fails the test.
			assertEquals(0, new ProcessBuilder("service", "activemq", "restart").inheritIO().start().waitFor());
			mq = null;
			end = System.currentTimeMillis() + 60000;
			// Retries creating a connection once per second for up to 60 seconds while the broker
			// comes back up.
			while (mq == null && System.currentTimeMillis() < end) {
				try {
					mq = new ActiveMQConnectionFactory(SysConfig.getNodeValue("config/mqsnd/connecturl")).createConnection();
				} catch (JMSException ex) {
					Thread.sleep(1000);
				}
			}
			mq.start();
			session = mq.createSession(false, Session.AUTO_ACKNOWLEDGE);
			out = session.createConsumer(session.createQueue(SysConfig.getNodeValue("config/mqsnd/name")));
			// Only CALLSIGN is sent, with an R suffix so this reply is told apart from the first.
			session.createProducer(session.createQueue(SysConfig.getNodeValue("config/mqrcv/name")))
					.send(session.createTextMessage(head + "\"DC.ATTRI1\":\"{CALLSIGN}\",\"DC.MSG.CHANGE\":{\"CALLSIGN\":\"" + callsign + "R\"}}"));
			assertNotNull(receive(out, callsign + "R"), "MQ 重启后输出队列没有收到 FIXM XML");

			// 停止后接收、发送与重连线程都结束
			new FIXMService().stop(0);
			end = System.currentTimeMillis() + 10000;
			while (mqThreads() > 0 && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			assertEquals(0, mqThreads(), "停止后仍有 MQ 线程");
		} finally {
			if (mq != null) {
				mq.close();
			}
			new FIXMService().stop(0);
			sql("delete from fixm_logic where src_table='" + TABLE + "'", "delete from fixm_order where res1='" + TABLE + "'");
			// Deletes every file that was not in the snapshot, including the saved XML.
			for (File f : new File("./xsd").listFiles()) {
				if (!before.contains(f.getName())) {
					f.delete();
				}
			}
		}
	}
}
