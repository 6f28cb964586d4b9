// Stand-in: a small working replacement for the game-platform API (com.mofang.api) that the shell is written against.
package com.mofang.api;

public class MofangAPI {
	private static ICommonHandler commonHandler;
	private static IEventsHandler eventsHandler;
	private static ILoginHandler loginHandler;
	private static IPayHandler payHandler;
	private static ISrvPartitionHandler srvPartitionHandler;
	private static ICommonDelegate commonDelegate;
	private static ILoginDelegate loginDelegate;
	private static IPayDelegate payDelegate;
	private static ISrvPartitionDelegate srvPartitionDelegate;

	public static ICommonHandler getCommonHandler() { return commonHandler; }
	public static void setCommonHandler(ICommonHandler handler) { commonHandler = handler; }
	public static IEventsHandler getEventsHandler() { return eventsHandler; }
	public static void setEventsHandler(IEventsHandler handler) { eventsHandler = handler; }
	public static ILoginHandler getLoginHandler() { return loginHandler; }
	public static void setLoginHandler(ILoginHandler handler) { loginHandler = handler; }
	public static IPayHandler getPayHandler() { return payHandler; }
	public static void setPayHandler(IPayHandler handler) { payHandler = handler; }
	public static ISrvPartitionHandler getSrvPartitionHandler() { return srvPartitionHandler; }
	public static void setSrvPartitionHandler(ISrvPartitionHandler handler) { srvPartitionHandler = handler; }
	public static ICommonDelegate getCommonDelegate() { return commonDelegate; }
	public static void setCommonDelegate(ICommonDelegate delegate) { commonDelegate = delegate; }
	public static ILoginDelegate getLoginDelegate() { return loginDelegate; }
	public static void setLoginDelegate(ILoginDelegate delegate) { loginDelegate = delegate; }
	public static IPayDelegate getPayDelegate() { return payDelegate; }
	public static void setPayDelegate(IPayDelegate delegate) { payDelegate = delegate; }
	public static ISrvPartitionDelegate getSrvPartitionDelegate() { return srvPartitionDelegate; }
	public static void setSrvPartitionDelegate(ISrvPartitionDelegate delegate) { srvPartitionDelegate = delegate; }
}
