/*
 * Small byte-stream helpers: save writes a byte array to a file and replaces its contents,
 * readLine reads one text line from a pushback stream, and readStream drains a stream into memory.
 */
package com.miravia.appplatform.jiangnan.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * 操作流数据的工具类
 */
public class StreamTool {

	/**
	 * 将数据保存到文件中
	 * @param file
	 * @param data
	 * @throws Exception
	 */
	public static void save(File file, byte[] data) throws Exception{
		FileOutputStream outStream = new FileOutputStream(file);
		outStream.write(data);
		outStream.close();
	}
	
	/**
	 *  返回一行字符串
	 * @param inputStream
	 * @throws IOException 
	 */
	public static String readLine(PushbackInputStream inputStream) throws IOException{
		// Each byte becomes one char by a plain cast, with no charset decoding.
		char[] buf = new char[128];
		// len counts the free slots left in buf, and when it goes negative the buffer grows by
		// 128. For example, the 129th char finds len at -1, buf becomes 256 long, and len resets
		// to 127 because this char takes a slot.
		int len = buf.length;
		int data = 0;
		int off = 0;
		while(true){
			 data = inputStream.read();
			if(data==-1||data=='\n'){
				break;
			}
			else if(data=='\r'){
				// A CR ends the line; the next byte is read to absorb a CRLF pair, and any other
				// byte except end of stream is pushed back for the next call, which needs a
				// pushback buffer of at least one byte.
				int temp = inputStream.read();
				if(temp!='\n'&&temp!=-1){
					inputStream.unread(temp);
				}
				break;
			}
			if(--len<0){
				char[] buf2 = new char[off+128];
				len = buf2.length-off-1;
				System.arraycopy(buf, 0, buf2, 0, off);
				buf = buf2;
			}
			buf[off++] = (char) data;
		}
		// Returns null only when the stream ended before any char was read; an empty line returns
		// an empty string, and a last line without a terminator is still returned.
		if(data == -1&&off==0){
			return null;
		}
		return String.copyValueOf(buf, 0, off);
	}
	
	
	/**
	 * 把流里面的数据读出来，放到内存里面
	 * @param is
	 */
	public static   byte[] readStream(InputStream is) throws Exception{
		//内存输出流
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		
		int len = -1;
		// Copies in 1024-byte chunks until end of stream, and the caller's stream is closed here
		// as well.
		while((len = is.read(buf))!=-1){
			bos.write(buf, 0, len);
		}
		bos.close();
		is.close();
		return bos.toByteArray();
	}
}
