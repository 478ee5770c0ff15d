/*
 * Holds the connection and destination settings for one message-queue endpoint as a plain bean,
 * filled through setters and read through getters.
 */
package cn.draleto.fixm.mq;

/**
 * MQ连接参数，取自 config.xml 的 mqrcv / mqsnd 节点
 */
public class MQParameters {
	/**
	 * All fields start null until set, and nothing here checks type or transtype against the
	 * listed values.
	 */
	private String url;
	private String username;
	private String password;
	// QUEUE 或 TOPIC
	private String type;
	// 队列或主题名
	private String name;
	// TEXT、BYTES、STREAM、OBJECT
	private String transtype;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTranstype() {
		return transtype;
	}

	public void setTranstype(String transtype) {
		this.transtype = transtype;
	}

	@Override
	public String toString() {
		// The text lists every field except password.
		return "url=" + url + ",username=" + username + ",type=" + type
				+ ",name=" + name + ",transtype=" + transtype;
	}
}
