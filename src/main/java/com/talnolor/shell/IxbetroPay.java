package com.talnolor.shell;

public class IxbetroPay {
	// 支付走SDK, 这里无需初始化
	public static void init() {
	}
}
