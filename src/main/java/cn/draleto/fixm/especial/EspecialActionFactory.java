/*
 * Lazily builds one shared factory that maps the key "route" to a new RouteValueAction on each
 * call.
 */
package cn.draleto.fixm.especial;

public class EspecialActionFactory {

	private static EspecialActionFactory factory;

	public static synchronized EspecialActionFactory getFactoryInstance() {
		if (factory == null)
			factory = new EspecialActionFactory();
		return factory;
	}

	private EspecialActionFactory() {

	}

	public EspecialValueAction getAction(String key) {
		if ("route".equals(key)) {
			return new RouteValueAction();
		}
		// Any other key, including null, yields null.
		return null;
	}
}
