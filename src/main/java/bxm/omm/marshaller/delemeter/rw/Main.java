package bxm.omm.marshaller.delemeter.rw;

import bxm.common.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Main {
	public static void main(String[] args) {
		try {
			String value = "123,;4567,890,;abc";
			// This overrides the sample above. Consecutive delimiters come back as empty strings,
			// one per ",;" pair.
			value = ",;,,,,,;,;,;,;,;abc";
			InputStream inputStream = new ByteArrayInputStream(value.getBytes());
			
			int val = 0;
			byte[] delim = ",;".getBytes();
			String read = null;
			while ((read = read(inputStream, delim)) != null) {
				System.out.println(read);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the bytes before the next complete delimiter, without the delimiter. Returns null
	 * only when the stream is already at its end with nothing read.
	 */
	private static String read(InputStream inputStream, byte[] delim) throws IOException {
		
		int val;
		int matchCount = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		boolean keepGoing = true;
		while (keepGoing) {
			for (int i = 0; i < delim.length; i++) {
				val = inputStream.read();
				
				// 전체 스트림을 다 읽은 경우
				if (val == -1) {
					keepGoing = false;
					// 구분자 일부로 보관한 바이트도 데이터이다
					temp.writeTo(baos);
					StreamUtils.tryClose(temp);
					StreamUtils.tryClose(baos);
					// 더 읽은 데이터가 없으면 null 을 반환하여 스트림의 끝을 알린다
					if (baos.size() == 0 && temp.size() == 0) {
						return null;
					}
					return baos.toString();
				}
				
				// 깂이 같은 경우
				if (val == delim[i]) {
					temp.write(val);
					
					// 구분자를 모두 찾은 경우 while 문을 빠져나간다. 
					++matchCount;
					if (matchCount == delim.length) {
						keepGoing = false;
						break;
					}
				} else {
					// A partial delimiter match is ordinary data. With ",;", the input ",x" puts
					// ",x" into the result and restarts matching; in ",,;" the second ',' starts
					// the delimiter.
					temp.writeTo(baos);
					temp.reset();
					matchCount = 0;
					if (i > 0 && val == delim[0]) {
						temp.write(val);
						matchCount = 1;
						i = 0;
						continue;
					}
					baos.write(val);
					break;
				}
			}
		}
		
		StreamUtils.tryClose(temp);
		StreamUtils.tryClose(baos);
		return baos.toString();
	}

}
