/*
 * Gets the EntryService instance, calls initService then start, and prints console messages before
 * and after.
 */
package cn.draleto.fixm;

import cn.draleto.fixm.service.EntryService;

public class Main {
	public static void main(String[] args) {
		System.out.println("System is starting");
		EntryService es = EntryService.getInstance();
		es.initService();
		es.start();
		System.out.println("System started!");
	}

}
