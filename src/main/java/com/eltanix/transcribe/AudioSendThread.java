/*
 * Streams recorded audio to the server while recording goes on, then reads back and hands on
 * recognition results. The connection is opened with one retry after 100 ms. AMR data read in
 * 32-byte pieces is buffered in an AudioBuffer and sent whenever 256 or more bytes have built up,
 * with the remainder sent when the loop ends. Every piece sent is also kept in sentChunks, so an
 * IOException while reading the reply can re-send the whole recording through UploadTask.
 * Throughout, AppConfig.currentUploadId is compared with session.audioUploadId so that a request
 * replaced by a newer one stops updating the host.
 */
package com.eltanix.transcribe;

import android.media.AmrInputStream;
import android.os.Environment;

import com.eltanix.common.AppConfig;
import com.eltanix.common.AppLogger;
import com.eltanix.common.SrResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.AudioBuffer;
import unnamed.AudioInputStream;

final class AudioSendThread extends Thread {

	private AudioStreamer session;
	/**
	 * Header plus every chunk passed to sendChunk, in order; read only by the resend path after an
	 * IOException.
	 */
	private ConcurrentLinkedQueue sentChunks = new ConcurrentLinkedQueue();
	
	public AudioSendThread(AudioStreamer session) {
		this.session = session;
	}
	
	@Override
	public final void run(){
		this.setName("Send");
		
		// The first failure closes the connection and tries once more after 100 ms unless
		// cancelled in the meantime; a second failure ends the thread.
		try {
			session.openConnection();
			session.initConnection();
	    } catch (Exception e) {			
			AppLogger.logError(AudioStreamer.class, e, "can't open connection 1");
			
			try {
				session.closeConnection();				
			} catch (Exception e2) {
				AppLogger.logError(AudioStreamer.class, e, "can't open connection 1 close connection");
			}
			
			
			//try again
			try {
				Thread.sleep(100);
				if(!session.cancelled){
					session.openConnection();
					session.initConnection();
				}else{
					return;
				}
			} catch (Exception e2) {
				//stop thread
				session.cancelled = true;
	    		// After the second failure the session is marked cancelled and in error state, and
	    		// the host gets a message that depends on debug mode.
	    		session.state = AppConfig.STATE_ERROR;
	    		session.host.setState(session.state);
	    		if(AppConfig.debugMode){
	    			session.host.showError("网络连接失败-0");
	    		}else{
	    			session.host.showError("网络失败");
	    		}
				AppLogger.logError(AudioStreamer.class, e2, "can't open connection 2");
	    		
				try {
					session.closeConnection();				
				} catch (Exception e3) {
					AppLogger.logError(AudioStreamer.class, e2, "can't open connection 2 close connection");
				}
				
				return;	    		
			}						
	    }			
		
		
		AudioInputStream inputAudio = new AudioInputStream(session.audioSource);
		session.amrStream = new AmrInputStream(inputAudio);					
		Boolean audioStateStop = false;
		// Holds reads not yet sent; total counts their bytes and sizes the joined array, so both
		// are reset together.
		AudioBuffer audioChunk = new AudioBuffer();
		
		//write debug file						
		FileOutputStream uploadStreamOutput = null;
		try{
			
			if(AppConfig.debugMode ){
				 File sdcard=Environment.getExternalStorageDirectory();
				 File file=File.createTempFile(AppConfig.filePrefix + "_streaming", ".amr", sdcard);
				 uploadStreamOutput = new FileOutputStream(file);
			}
			
		}
		catch(Exception ex){
			AppLogger.logError(AudioStreamer.class, ex, "can't amr debug");
		}
		
		try{
			byte[] buffer = new byte[32];
			byte[] header = new byte[]{35, 33, 65, 77, 82, 10};		    		
    		sentChunks.add(header);
    		// The header goes out alone as the first piece, before any audio.
    		session.sendChunk(header, header.length);
    		if(AppConfig.debugMode && uploadStreamOutput != null){
    			uploadStreamOutput.write(header, 0, header.length);
    		}
			
			int cnt = 0;
			int total = 0;
			while(true){
				int amrDataLen = session.amrStream.read(buffer, 0, 32);
				if(amrDataLen > 0){
					if(AppConfig.debugMode && uploadStreamOutput != null){
						uploadStreamOutput.write(buffer, 0, amrDataLen);
					}
					
					// Copied because buffer is overwritten by the next read.
					byte[] buf=new byte[amrDataLen];
					for(int i=0;i<amrDataLen;i++){
						buf[i]=buffer[i];			
					}	
					
					if(buf.length!=0){
						audioChunk.add(buf);
					}
					
					total += amrDataLen;
					//send the buffered frames as one unit once enough data is collected
					if(total >= 256){
						cnt++;
						System.out.println("lll=" + cnt);
						byte[] chunk = new byte[total];
						Object[] parts = audioChunk.toArray();
						int indx = 0;
						for(int i = 0; i < parts.length; i++){
							byte[] temp = (byte[])parts[i];
							System.arraycopy(temp, 0, chunk, indx, temp.length);
							indx += temp.length;
						}
						sentChunks.add(chunk);
						session.sendChunk(chunk, total);
						// Clearing the buffer and zeroing total here keeps the two in step for the
						// next chunk.
						audioChunk.clear();
						total = 0;
					}
				}

				//show progress once recording has stopped
				if(!session.recording && !audioStateStop && !session.cancelled){								
					AppLogger.logInfo(AudioStreamer.class, "send", "show progress 1 recording=" + session.recording + "amrDataLen=" + amrDataLen + "cancel=" + session.cancelled + "Common.audioUploadId=" + AppConfig.currentUploadId + "audioUploadId=" + session.audioUploadId);
					if(session.host != null){
						session.host.showProgress();
					}
					
					audioStateStop = true;
				}
				
				
				AppLogger.logInfo(AudioStreamer.class, "send", "recording=" + session.recording + "amrDataLen=" + amrDataLen + "cancel=" + session.cancelled + "Common.audioUploadId=" + AppConfig.currentUploadId + "audioUploadId=" + session.audioUploadId);

				// Leaves the loop when stopped, cancelled, replaced by a newer upload, or when
				// recording is over and a read gave no data (0 or -1).
				if (session.stopped ||
						(!session.recording && amrDataLen <= 0) ||
						session.cancelled 
						|| AppConfig.currentUploadId != session.audioUploadId
						) {		
				
					AppLogger.logInfo(AudioStreamer.class, "send", "done while");
					
					//send the remaining buffered frames
					byte[] test2 = new byte[total];
					Object[] parts = audioChunk.toArray();
					int indx = 0;
					for(int i=0;i<parts.length;i++){
						byte[] temp = (byte[])parts[i];
						System.arraycopy(temp, 0, test2, indx, temp.length);
						indx += temp.length;
					}
					
					sentChunks.add(test2);
					session.sendChunk(test2, total);
					
					break;
				}
				
			}									
		} catch(FileNotFoundException e){
			AppLogger.logError(AudioStreamer.class, e, "fileNotFounb");
			
			// A replaced request returns without touching the host or the audio state.
			if(AppConfig.currentUploadId != session.audioUploadId ){
				return;
			}
			
			if(session.host != null){
				if(AppConfig.debugMode){
					session.host.showError("网络连接失败-1");
				}else{
					session.host.showError("网络失败");
				}
			}else{
				AppLogger.logError(AudioStreamer.class, e, "oldrequest1");
			}
			
			session.setAudioState(false, session.state);
			return;
			
		} catch(Exception e){
			AppLogger.logError(AudioStreamer.class, e, "connection error");
						
			if(AppConfig.currentUploadId != session.audioUploadId ){
				AppLogger.logError(AudioStreamer.class, e, "oldrequest2");
				return;
			}
			
			if(session.host != null){
				if(AppConfig.debugMode){
					session.host.showError("网络传输失败");
				}else{
					session.host.showError("网络失败-0");
				}										
			}else{
				AppLogger.logError(AudioStreamer.class, e, "qyinterface==null");
			}
			
			session.setAudioState(false, session.state);
			return;
						
		} finally{	    					
			try{	    						
				if(AppConfig.debugMode  && uploadStreamOutput != null){
					uploadStreamOutput.close();			
				}
				session.amrStream.close();
				inputAudio.close();
			}catch(Exception e){
				AppLogger.logError(AudioStreamer.class, e, "close amr audio streraming");
			}										
		}				

		
		// A stopped session reports an error and resets state without reading any reply.
		if(session.stopped){
			if(session.host != null){
				session.host.showError("系统忙，请稍候");
			}
			try{
				session.setAudioState(false, session.state);
			}catch(Exception ex){
				AppLogger.logError(AudioStreamer.class, ex, "audioStateStop=true");
			}
			
			return;
		}			
		else{						
			if(!audioStateStop && AppConfig.currentUploadId == session.audioUploadId && !session.cancelled){								
				if(session.host != null){
					session.host.showProgress();
				}
				AppLogger.logInfo(AudioStreamer.class, "send", "show progress 2");
			}
					 										   		    		
			try {
				// Ends the sending side before the reply is read; if this fails the host is told
				// and state is reset, and no reply is read.
				session.shutdownOutput();
				if(session.outputStream != null){
					session.outputStream.close();
				}
				session.outputStream = null;
			} catch (Exception io) {
				if(session.host != null){
	    			session.host.showError("网络失败-1");
	    		}
				else{
	    			AppLogger.logError(AudioStreamer.class, io, "oldrequest2");
				}
				
				session.setAudioState(false, session.state);	
				return;
			}
			
			StringBuffer xmlTemp = new StringBuffer();
			// False until the first result is delivered; !updateUI tells the host which result is
			// the first one.
			boolean updateUI = false;
			try {
		 		   
				if (session.connection != null) {

					session.inputStream = session.connection.getInputStream();
					InputStreamReader isr = new InputStreamReader(session.inputStream, "UTF-8");				
					BufferedReader br = new BufferedReader(isr);

					//read response
					int bytesReaded;
					char[] buffer = new char[16];
					// Replies arrive as XML pieces, each ending in </eltanix>. A 16-char read can
					// split the tag, so the whole accumulated text is searched on each pass. Each
					// complete piece is cut from the front, and a partial tail waits for more
					// input.
					while ((bytesReaded = br.read(buffer, 0, buffer.length)) != -1 && !session.cancelled ){
						xmlTemp.append(buffer, 0 , bytesReaded);	
												
						String curString = xmlTemp.toString();
						// Example: with 30 chars buffered and the end tag starting at index 15,
						// item is the first 25 chars (15 plus the tag's 10), those 25 are deleted
						// and 5 remain for the next read.
						int endTag = curString.indexOf("</eltanix>");
						
						if(endTag != -1){							    							
							
							AppLogger.logInfo(AudioStreamer.class, "readFromServer=", curString);
														
							String item = xmlTemp.substring(0, endTag + "</eltanix>".length());
							xmlTemp.delete(0, endTag + "</eltanix>".length());
							
							SrResult result = session.parseResult(item);
							// Only results with status 0 are passed on, and only while this upload
							// is still the current one.
							if(result.getStatus() == 0 && !session.cancelled){								
								
								if(session.host != null && AppConfig.currentUploadId == session.audioUploadId){
									session.host.showSRResult(result, !updateUI);			
								}else{
									AppLogger.logInfo(AudioStreamer.class, "get data", "oldrequest3");
								}
								updateUI = true;
							}								
						}
					}					
				}else{
					AppLogger.logInfo(AudioStreamer.class, "Send", "Conn==null");
					return;
				}						
			} catch (FileNotFoundException f) {
				AppLogger.logError(AudioStreamer.class, f, "send");
				if(AppConfig.currentUploadId == session.audioUploadId && session.host != null){
					session.host.showError("网络连接失败-2");
				}else{
					AppLogger.logError(AudioStreamer.class, f, "oldrequest4");
				}				
				return;
			} catch (IOException e) {
				AppLogger.logError(AudioStreamer.class, e, "io1");
				if(AppConfig.currentUploadId == session.audioUploadId && session.host != null){
					//try to resend data
					AppLogger.logError(AudioStreamer.class, e, "retry send data");
					Object[] dumpData = sentChunks.toArray();	
					int total = 0;
					for(int i =0;i<dumpData.length;i++){
						byte[] temp = (byte[])dumpData[i];
						total += temp.length;						
					}
					
					byte[] allData = new byte[total];
					int indx = 0;
					for(int i=0;i<dumpData.length;i++){
						byte[] temp = (byte[])dumpData[i];
						for(int j=0;j<temp.length;j++){
							allData[indx]=temp[j];
							indx++;
						}						
					}
					
					if(!session.cancelled){
						UploadTask task = new UploadTask(session.host, "transcribe_audio", allData, session.url, AppConfig.serviceKey);
						(new Thread(task)).start();
					}
				}else{
					AppLogger.logError(AudioStreamer.class, e, "oldrequest5");
				}
				return;
				
			} catch (Exception e) {
				AppLogger.logError(AudioStreamer.class, e, "send2");
				if(AppConfig.currentUploadId == session.audioUploadId && session.host != null){
					session.host.showError("识别失败-0");
					
				}else{
					AppLogger.logError(AudioStreamer.class, e, "oldrequest6");
				}				
				return;
				
			}	    					
			finally{				
				// Runs on every exit from the reply read, including the returns in the catch
				// blocks.
				try { 
					session.closeConnection();									     
				} 
			    catch (Exception e) { 
			    	AppLogger.logError(AudioStreamer.class, e, "stopConnection final");
				}
			}
			
			// If no result reached the host and this upload is still current and not cancelled,
			// the recognition is reported as failed.
			if(!updateUI && !session.cancelled && AppConfig.currentUploadId == session.audioUploadId){
				session.host.showError("识别失败");
			}			
			else{
				AppLogger.logInfo(AudioStreamer.class, "send 0", "updateUI=" + updateUI +"cancel=" + session.cancelled );
			}
			
			AppLogger.logInfo(AudioStreamer.class, "Send", "Send finish");			
		}
	}
			

}
