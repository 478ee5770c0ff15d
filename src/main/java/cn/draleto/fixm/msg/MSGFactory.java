/*
 * Hands out one shared factory, created lazily on the first getFactory call and reused after that.
 */
package cn.draleto.fixm.msg;

public class MSGFactory {

	private static MSGFactory factory;

	public static MSGFactory getFactory() {
		if (factory == null)
			factory = new MSGFactory();
		return factory;
	}

	public AMSG parser() {
		return null;
	}
}
