/*
 * Keeps one ActiveMQ connection and one non-transacted, auto-acknowledge session alive, rebuilding
 * them from a background thread when the link drops. initConnection stores the parameters and,
 * while no connection exists, starts a thread that calls initConnect about once a second for as
 * long as the link is down and close has not been called. The transport listener and close update
 * the shared volatile isconnect flag, and the thread polls that flag. getSession waits up to about
 * five seconds and then returns whatever session exists, which may be null.
 */
package cn.draleto.fixm.mq;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.transport.TransportListener;
import org.apache.log4j.Logger;

public class MQTools {
	static Logger logger = Logger.getLogger(MQTools.class);
	/**
	 * Written by the reconnect thread and read by callers, hence volatile.
	 */
	private volatile ActiveMQConnection connection;
	private MQParameters mqparam;
	private volatile Session session;
	/**
	 * Becomes true only after a session has been created, and false on a transport interruption,
	 * exception or close.
	 */
	private volatile boolean isconnect=false;
	// close() 之后不再重新连接
	private volatile boolean isclose=false;

	public boolean isIsconnect() {
		return isconnect;
	}

	public void setIsconnect(boolean isconnect) {
		this.isconnect = isconnect;
	}

	ActiveMQConnectionFactory connectionFactory=null;
	MQTransportListener mqt=new MQTransportListener();
	private boolean firstConnect=true;
	/**
	 * Returns at once, because the connection is made on the reconnect thread, so callers should
	 * wait for it through getSession. Throws JMSException when the parameters are null or the URL
	 * is blank.
	 */
	public void initConnection(MQParameters mqparam) throws JMSException {
		if (mqparam==null || mqparam.getUrl()==null || "".equals(mqparam.getUrl().trim())) {
			logger.error("There is no URL to connect to activemq,URL is NULL.");
			throw new JMSException("There is no URL to connect to activemq,URL is NULL.");
		} else {
			this.mqparam=mqparam;
			
			if (connection == null) {
				MQAutoConnectThread mct=new MQAutoConnectThread();
				mct.setMQParameters(mqparam);
				mct.start();
			}
		}
	}
	private boolean tryConnecting=false;
	
	/**
	 * Sleeps in 100 ms steps, at most 50 counted steps. An interrupted sleep is printed and not
	 * counted, so the wait can run longer.
	 */
	public Session getSession() throws JMSException {
		int count=50,c=0;
		while (session == null && !isconnect && c<count) {
			try{
				Thread.sleep(100);
				c++;
			}catch (Exception ex){
				ex.printStackTrace();
			}

		}
		return session;
	}

	public void closeSession() throws JMSException {
		if (session!=null) {
			session.close();
		}
		logger.debug("关闭 Session 连接");
	}

	/**
	 * Sets isclose before closing anything, so the reconnect loop exits at its next check and
	 * initConnect refuses to rebuild the connection.
	 */
	public void close() throws JMSException {
		isclose=true;
		if (session!=null) {
			session.close();
		}
		if (connection != null) connection.close();
		isconnect=false;
		logger.debug("关闭 MQ 连接");
	}
	/**
	 * Attached to each new connection in initConnect. It only flips isconnect, and the reconnect
	 * thread does the rebuilding.
	 */
	private class MQTransportListener implements TransportListener
	{
		public void onCommand(Object o){
			System.err.println("recover" +o.toString());
		}
		public void onException(IOException ioe){
			System.err.println("excepiton" +ioe.getMessage());
			// 连接中断（如 MQ 重启），由自动连接线程重新连接
			isconnect=false;
		}
		public void transportInterupted(){
			isconnect=false;
		}
		public void transportResumed(){
			isconnect=true;
		}
	}

	/**
	 * Does nothing once connected or closed. isconnect is set only after every step succeeds, so
	 * any failure leaves it false, is logged rather than thrown, and the thread retries on its
	 * next pass.
	 */
	private void initConnect() {
		if (isconnect || isclose) return;
		try {
			tryConnecting = true;
			// 关闭上次未连通或已中断的连接
			if (connection != null && !connection.isClosed()) connection.close();
			connectionFactory = new ActiveMQConnectionFactory(
					mqparam.getUsername(),
					mqparam.getPassword(),
					mqparam.getUrl());
			// 获取连接对象
			connection = (ActiveMQConnection) connectionFactory
					.createConnection();
			connection.start();
			connection.addTransportListener(mqt);
			// 创建会话（第一个参数：是否在事务中处理）
			session = connection.createSession(false,
					Session.AUTO_ACKNOWLEDGE);
			session.run();
			isconnect=true;
			firstConnect=false;
			logger.info("Activemq Connection build successful,"+ mqparam);
		} catch (Exception ex) {
			logger.error("initConnect:"+ex.getMessage());
			logger.error("Set MQAutoConnectThread ERROR:"+ mqparam);
		} finally {
			tryConnecting = false;
		}

	}
	/**
	 * Loops until close. Each pass checks whether the connection is missing, closed or marked
	 * disconnected, and if so rebuilds it.
	 */
	private class MQAutoConnectThread extends Thread
	{
		private MQParameters mqparam;
		public MQAutoConnectThread()
		{}
		public void setMQParameters(MQParameters param) {
			mqparam = param;
		}
		public void run()
		{
			while (!isclose) {
				try {
					// After the first attempt the flag is forced false even if that attempt
					// failed. The check below then retries straight away.
					if (firstConnect) {
						logger.debug("开启 MQ 初次连接：" + mqparam.getUrl());
						initConnect();
						firstConnect=false;
					}

					if (connection==null || connection.isClosed() || !isconnect) {
						tryConnecting = true;
						logger.debug("开启 MQ 重新连接："+mqparam.getUrl());
						initConnect();
					}

				}  catch (Exception ex) {
					logger.error("Activemq Connection build failed" + ex.getMessage());
				}
				try {
					// Sets the retry rate to about one reconnect attempt per second.
					MQAutoConnectThread.sleep(1000);
				} catch (Exception ex){
					logger.error("MQAutoConnectThread sleep failed"+ ex.getMessage());
				}
			}
		}
	}
}
