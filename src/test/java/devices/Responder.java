package devices;

import java.util.List;

/**
 * Stand-in device logic: what a device sends back for the bytes the app wrote to it.
 */
public interface Responder {
	List<byte[]> answer(byte[] written);
}
