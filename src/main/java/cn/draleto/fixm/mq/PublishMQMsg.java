/*
 * Singleton that batches strings and publishes each one to a JMS queue or topic. Callers use
 * addLastMSG, which appends to a staging list only after start. SendChannelThread moves the staged
 * items into messageList under the staging list's lock, then calls sendMsg to wrap each item in
 * the configured message type and send it. Call setParameters, then init, then start. When MQ is
 * down, sendMsg returns false and the batch waits for the next pass. When a reconnect yields a new
 * session, sendMsg calls init to rebuild the destination and producer.
 */
package cn.draleto.fixm.mq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

public class PublishMQMsg {
	private static final Logger logger = Logger
			.getLogger(PublishMQMsg.class);
	private int cacheitem;
	private int cachetime;
	/**
	 * Lifetime in seconds, multiplied by 1000 for milliseconds; the default 1800 is 30 minutes. It
	 * must be set before init for the producer's time-to-live to use it, and must stay below
	 * 2147484 so the product fits in an int.
	 */
	private int messagealive = 1800;
	private MessageProducer producer;
	private Destination destination;
	private String filename;

	private SendChannelThread snd;
	private int count = 0;
	private MQParameters mqParameter;
	protected Session session;

	private boolean isStart = false;

	/**
	 * The batch being sent. It is filled only from the staging list by the sender thread.
	 */
	private List<String> messageList = Collections
			.synchronizedList(new ArrayList<String>());

	/**
	 * The staging list. Its own monitor guards both adds and the swap into messageList.
	 */
	private List<String> messagetmpList = Collections
			.synchronizedList(new ArrayList<String>());

	/**
	 * Each publisher owns its own MQTools, so it has its own connection.
	 */
	private MQTools mqTools = new MQTools();

	private static PublishMQMsg pub;

	/**
	 * Nothing here sets it above zero, so the sender thread sleeps 100 ms after every pass.
	 */
	private int lastcount = 0;

	private int filecount = 0;

	private long sendTime = new Date().getTime();
	
	/**
	 * Creates the shared instance on first call.
	 */
	public static PublishMQMsg getInstance() {
		if (pub == null)
			pub = new PublishMQMsg();
		return pub;
	}

	private PublishMQMsg() {
	}

	public void setParameters(MQParameters mqParameter) {
		this.mqParameter = mqParameter;
	}

	public int getFilecount() {
		return filecount;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}


	public void setCacheitem(int cacheitem) {
		this.cacheitem = cacheitem;
	}

	public int getCachetime() {
		return cachetime;
	}

	public void setCachetime(int cachetime) {
		this.cachetime = cachetime;
	}

	public int getMessagealive() {
		return messagealive;
	}

	public void setMessagealive(int messagealive) {
		this.messagealive = messagealive;
	}

	/**
	 * Messages added before start or after close are dropped without notice.
	 */
	public void addLastMSG(String sndm) {
		synchronized (messagetmpList) {
			if (isStart) {
				messagetmpList.add(sndm);
				logger.debug("sendChannel添加消息:" + sndm);
			}
		}
	}

	/**
	 * Connects through mqTools when there is no session yet, which can wait about five seconds.
	 * QUEUE or TOPIC, compared case-insensitively, selects the destination, and any other type
	 * throws NullPointerException. A null mqParameter also fails here.
	 */
	public void init() throws Exception {
		if (session == null) {
			logger.info("Session not init,use the default");
			mqTools.initConnection(mqParameter);
			session = mqTools.getSession();
		}
		logger.debug("Init SndChannel :" + mqParameter.getName());

		if ("QUEUE".equalsIgnoreCase(mqParameter.getType())) {
			destination = session.createQueue(mqParameter.getName());
		} else if ("TOPIC".equalsIgnoreCase(mqParameter.getType())) {
			destination = session.createTopic(mqParameter.getName());
		} else {
			throw new NullPointerException("没有合适的东东！！");
		}
		
		producer = session.createProducer(destination);
		producer.setTimeToLive(messagealive * 1000);
	}

	/**
	 * The thread starts before isStart becomes true, so messages added in that gap are dropped.
	 */
	public void start() {
		snd = new SendChannelThread();
		snd.start();
		isStart = true;
	}

	private class SendChannelThread extends Thread {

		public SendChannelThread() {
		}

		/**
		 * Swapping staged messages out under the lock keeps callers of addLastMSG blocked only for
		 * the copy, not for the send.
		 */
		public void run() {
			while (true) {
				try {

					synchronized (messagetmpList) {
						if (messagetmpList.size() > 0) {
							messageList.addAll(messagetmpList);
							messagetmpList.clear();
						}
					}
					// A batch that failed stays in the list. New messages are appended after it,
					// so sending order is kept.
					if (messageList.size() > 0) {
						// 未发送成功（如 MQ 未连接）的消息留待下次发送
						if (sendMsg())
							messageList.clear();
					} else {
						lastcount = 0;
					}

					if (lastcount == 0) {
						Thread.sleep(100);
						// 如果现在没有消息，等待100ms
					}

				} catch (InterruptedException ex) {
					// close() 中断发送线程
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					logger.error("处理消息时出错：" + ex);
				}
			}
		}
	}

	/**
	 * Returns false only when MQ is not connected or when session checks or init throw. A failure
	 * on a single message is logged and that message is dropped, while the batch still counts as
	 * sent. For example, if three messages are sent and the second fails, the method returns true
	 * and the list is cleared without it.
	 */
	private synchronized boolean sendMsg() {
		boolean re = true;
		Message message = null;
		long nowTime=new Date().getTime();
		try {
			if (messageList.size() > 0) {
				if (!mqTools.isIsconnect()) {
					logger.error("MQ 未连接，无法进行消息发送！");
					return false;
				}
				// Compared by identity: after a reconnect, MQTools holds a new session object, so
				// the old producer must be rebuilt on it.
				if (session != mqTools.getSession()) {
					// MQ 重新连接后，以新的会话重建生产者
					session = null;
					init();
				}
				logger.debug("发布消息 " + messageList.size());
				for (String fixmxml:messageList) {
					String msg=null;
					try {
						msg=fixmxml;
						message=null;
						// BYTES writes the string with writeObject, STREAM with writeString, TEXT
						// as the text body and OBJECT as the object body. Any other transtype
						// leaves message null, and that message is logged and skipped.
						if ("BYTES".equalsIgnoreCase(mqParameter.getTranstype())) {
							BytesMessage bm = session.createBytesMessage();
							bm.writeObject(msg);
							message = bm;
						} else if ("STREAM"
								.equalsIgnoreCase(mqParameter.getTranstype())) {
							StreamMessage sm = session.createStreamMessage();
							sm.writeString(msg);
							message = sm;
						} else if ("TEXT"
								.equalsIgnoreCase(mqParameter.getTranstype())) {
							TextMessage sm = session.createTextMessage();
							sm.setText(msg);
							message = sm;
						} else if ("OBJECT"
								.equalsIgnoreCase(mqParameter.getTranstype())) {
							ObjectMessage sm = session.createObjectMessage();
							sm.setObject(msg);
							message = sm;
						} else {
							logger.error("Now the class is not supported:"
									+ mqParameter.getTranstype());
						}
						sendTime = new Date().getTime();
						if (message != null) {
							// Uses the same seconds-to-milliseconds conversion as the producer's
							// time-to-live.
							message.setJMSExpiration(messagealive * 1000);
							producer.send(message);
							logger.debug("发布消息 fixm xml：");

						} else {
							logger.error("生成 Message 错误: ");
						}
					}catch (Exception ex) {
						logger.error("send the messgae :"+msg+"   error :"+ ex.getMessage());
					}
					
				}
			}

			// Overwrites the per-message times with the time the batch started.
			sendTime = nowTime;
		} catch (Exception e) {
			logger.error("发送消息失败：" + e);
			re = false;
		}
		return re;
	}

	/**
	 * Interrupts the sender, then closes the producer and then the connection. Any exception is
	 * printed and skips the rest of the try block. Always returns false.
	 */
	public boolean close() {
		try {
			try {
				if (snd.isAlive())
					snd.interrupt();
			} catch (Exception ex) {
				logger.error("关闭发送线程出错：" + ex.getMessage());
			}
			producer.close();
			mqTools.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		isStart = false;
		return isStart;
	}

	/**
	 * Reports only that init has built a producer, not that the link is currently up.
	 */
	public boolean isConnected() {
		if (producer != null) {
			return true;
		}
		return false;
	}
}
