/*
 * Measures the milliseconds between begin and end with one shared static start time, and prints
 * the label followed by the elapsed cost.
 */
package com.sellario.framework.kit;

public class Monitor {
	private static long start_time;
	public static void begin(){
		//单位毫秒
		start_time  = System.currentTimeMillis(); 
	}
	
	public static void end(String msg){
		long end_time  = System.currentTimeMillis();
		long cost = end_time - start_time;
		System.out.println(msg.concat(" use " + cost +" ms"));
	}

}
