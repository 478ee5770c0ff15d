/*
 * Singleton thread that consumes JSON strings from a queue or topic and turns each one into FIXM
 * XML once per configured XSD version. Each result is saved under ./xsd/ and queued on the
 * PublishMQMsg singleton. MQListener runs on the JMS delivery thread and feeds addLastMSG. run
 * moves the staged strings into messageList and converts them. Call setParameters, then init, then
 * start, because init sets isStart and run exits immediately while it is false.
 */
package cn.draleto.fixm.mq;

import cn.draleto.fixm.msg.AMSG;
import cn.draleto.fixm.msg.JSONMSG;
import cn.draleto.fixm.utils.DateUtils;
import cn.draleto.fixm.utils.SysConfig;
import cn.draleto.fixm.utils.Utils;
import cn.draleto.fixm.xsd.FIXMConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

public class ReceiveMQMsg extends Thread {
	private static final Logger logger = Logger.getLogger(ReceiveMQMsg.class);

	private MessageConsumer consumer;

	private Destination destination;

	private int count = 0;

	private MQParameters mqParameter;
	protected Session session;

	private boolean isStart = false;

	private List<String> tmpmsgList = Collections
			.synchronizedList(new ArrayList<String>());
	private List<String> messageList = Collections
			.synchronizedList(new ArrayList<String>());


	private MQTools mqTools = new MQTools();

	private FIXMConfig fixm;

	private static ReceiveMQMsg rcvMQ;
	
	/**
	 * Size of the current batch. Zero makes the loop sleep 100 ms before polling again.
	 */
	private int lastsize = 0;
	private static final int commitMaxCount = 100;

	/**
	 * Synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized ReceiveMQMsg getInstance() {
		if (rcvMQ == null) {
			rcvMQ = new ReceiveMQMsg();
		}
		return rcvMQ;
	}

	private ReceiveMQMsg() {
	}

	/**
	 * Strings that arrive while isStart is false are dropped.
	 */
	public void addLastMSG(String sndm) {
		synchronized (tmpmsgList) {
			if (isStart) {
				tmpmsgList.add(sndm);
			}
		}
	}
	public void run() {

		logger.debug("启动 ReceiveMQMsg ");
		while (isStart) {
			try {
				synchronized (tmpmsgList) {
					if (tmpmsgList.size() > 0) {
						messageList.addAll(tmpmsgList);
						tmpmsgList.clear();
					}}
				// A different session object means MQTools reconnected, so init rebuilds the
				// consumer and re-registers the listener on the new session.
				if (mqTools.isIsconnect() && session != mqTools.getSession()) {
					// MQ 重新连接后，以新的会话重建消费者
					session = null;
					init();
				}
				lastsize=messageList.size();
				if (!messageList.isEmpty()) {
					int i = 0;
					// i is the message's position in the batch and c is the version index. For
					// example, the second message's third version is written to ./xsd/<full
					// date>-1-2.xml.
					for ( String strmsg:messageList) {
						try {
							// A fresh parser per message keeps one message's state out of the
							// next.
							AMSG msg = new JSONMSG();
							msg.parser(strmsg);
							msg.setFixm(fixm);
							int c = 0;
							// 每个配置的 XSD 版本各生成一份
							for (String version : SysConfig.getInstance().getXsdversionMap().keySet()) {
								msg.setVersion(version);
								// Each version uses its own header constant from the same
								// configuration.
								msg.setHEAD_PRO_CONST(SysConfig.getInstance().getXsdheadMap().get(version));
								StringBuffer sb = new StringBuffer();
								sb.append("./xsd/");
								sb.append(DateUtils.getFullDate(new Date()));
								sb.append("-");
								sb.append(i);
								String tmp = msg.trans2FIXM();
								sb.append("-");
								sb.append(c);
								sb.append(".xml");
								// The XML is only queued here, and it is dropped unless the
								// publisher has been started.
								PublishMQMsg.getInstance().addLastMSG(tmp);
								Utils.saveAsFileWriter(tmp, sb.toString());
								c++;
							}
						}catch (Exception ex) {
							ex.printStackTrace();
							logger.error("单条消息处理出错："+ ex.getMessage());
							logger.error("单条出错消息进行过滤记录："+ strmsg);
						}
						i++;
					}
						// The whole batch is cleared, including failed messages, so nothing is
						// retried.
						messageList.clear();
				}
				if (lastsize==0) {
					sleep(100);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				logger.error("处理消息时出错：" + ex);
			}
		}
	}

	public void setParameters(MQParameters mqParameter) {
		this.mqParameter = mqParameter;
	}

	/**
	 * Creates the FIXM configuration only once. When no session exists, it connects through
	 * mqTools, and the second getSession call can stretch the wait to about ten seconds. A type
	 * other than QUEUE or TOPIC throws NullPointerException.
	 */
	public synchronized void init() throws Exception {
		if (fixm == null) {
			fixm = new FIXMConfig();
		}
		if (session == null) {
			logger.info("Session not init,use the default");
			mqTools.initConnection(mqParameter);
			session = mqTools.getSession();
			if (session == null) {
				session = mqTools.getSession();
			}
		}
		logger.debug("ReceiveMQMessage:" + mqParameter.getName());

		if ("QUEUE".equalsIgnoreCase(mqParameter.getType())) {
			destination = session.createQueue(mqParameter.getName());
		} else if ("TOPIC".equalsIgnoreCase(mqParameter.getType())) {
			destination = session.createTopic(mqParameter.getName());
		} else {
			throw new NullPointerException("没有合适的东东！！");
		}
		consumer=session.createConsumer(destination);
		// isStart is set before the listener is registered, so the first delivered message is not
		// dropped by addLastMSG.
		isStart = true;
	    addMessageListener(new MQListener());
	}
	/**
	 * Rejects a null listener before touching the consumer.
	 */
	private void addMessageListener(MessageListener messageListener) throws JMSException {
		if (messageListener == null) {
			throw new NullPointerException(
					"ReceiveMQMsg add MessageListener MessageListener is null");
		}
		consumer.setMessageListener(messageListener);
	}

	/**
	 * Closes the consumer, then the connection. Clearing isStart ends the run loop after its
	 * current pass and makes further messages drop.
	 */
	public void close() {
		try {
			consumer.close();
			mqTools.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		isStart = false;
	}

	/**
	 * Text bodies are passed on as they are. Byte bodies are read in full and decoded as UTF-8.
	 * Other message types are logged by their JMS type and discarded.
	 */
	private class MQListener implements MessageListener {

		public void onMessage(Message msg) {
			try {
				if (msg instanceof TextMessage) {
					try {
						TextMessage tm = (TextMessage) msg;
						String tmp=tm.getText();
						logger.debug(mqParameter.getName()
										+ "MQListener receive JSONMSG from mq:"+ msg);
						ReceiveMQMsg.getInstance().addLastMSG(tmp);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				} else if (msg instanceof BytesMessage) {
					BytesMessage bm = (BytesMessage) msg;
					logger.debug(mqParameter.getName()
							+ "MQListener receive JSONMSG from mq byte length:"
						+	bm.getBodyLength());
				
					// 指定数组长度
					int length = (int) bm.getBodyLength();
					// The buffer is sized to the whole body, so one readBytes call takes all of
					// it.
					byte[] bs = new byte[length];
					bm.readBytes(bs);
					String tmp = new String(bs, "UTF-8");
					logger.debug("byte JSONMSG trans to string:" + tmp);
					ReceiveMQMsg.getInstance().addLastMSG(tmp);
				} else {
					logger.error("Unsupported message type:"
							+ msg.getJMSType());
				}
			}  catch (Exception ex) {
				ex.printStackTrace();
				logger.error(ex.getMessage());
			}
		}
	}

}
