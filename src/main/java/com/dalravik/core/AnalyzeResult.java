package com.dalravik.core;

/**
 * A decoded packet of the audio-jack device: function 1 plug rebound, 2 measuring state or result,
 * 3 device id; model low nibble 1 glucometer, 2 ear thermometer; status low nibble the phase and
 * high nibble the state; data the payload.
 */
public class AnalyzeResult {
	public int function;
	public int model;
	public short status;
	public byte[] data;

	public AnalyzeResult(int function, int model, short status, byte[] data) {
		this.function = function;
		this.model = model;
		this.status = status;
		this.data = data;
	}
}
