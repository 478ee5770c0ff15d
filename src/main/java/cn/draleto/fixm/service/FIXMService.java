/*
 * Start and stop entry points around the EntryService singleton. start initializes and starts the
 * singleton, returning null on success and 1 if an exception escapes. stop closes it and returns 1
 * whether or not closing threw. main only prints the current time twice, and controlEvent only
 * prints the event code.
 */
package cn.draleto.fixm.service;

import java.util.Date;

public class FIXMService {

	public static void main(String[] args) {

		System.out.println(new Date()+"");
		System.out.println(new Date()+"");
		
		
	}

	public Integer start(String args[]) {
		try {
			System.out.println("System is starting");
			EntryService es = EntryService.getInstance();

			es.initService();

			es.start();


			System.out.println("System started!");
			return null;
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			return 1;
		}

	}

	public int stop(int code) {
		System.out.println("Receive the Stop command:" + code);

		System.out.println("Runing the Stop command:" + new Date());

		try {
			EntryService.getInstance().close();

		} catch (Exception ex) {
			System.err.println(ex.getMessage() + "");
		}

		System.out.println("The Stop command finished:" + new Date());

		return 1;
	}

	public void controlEvent(int event) {
		System.out.println("Receive the controlEvent :" + event);
	}
}
