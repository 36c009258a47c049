/*
 * Turns the session's recorded audio into AMR data and uploads it in one piece after recording
 * ends. An AmrInputStream wraps session.audioSource and is read 32 bytes at a time. Each read is
 * copied into a queue after a fixed six-byte header, and also written to a temp file in debug
 * mode. The loop reads the session's recording, stopped and cancelled flags and shows progress
 * once when recording ends. After the streams are closed, a stopped session gets an error and a
 * reset audio state. Otherwise the queue is joined into one array and handed to an UploadTask on
 * its own thread unless cancelled.
 */
package com.eltanix.transcribe;

import android.media.AmrInputStream;
import android.os.Environment;

import com.eltanix.common.AppConfig;
import com.eltanix.common.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.AudioInputStream;

final class AudioConvertThread extends Thread{
	private AudioStreamer session;
	
	AudioConvertThread(AudioStreamer session){
  	  this.session = session;
	}

	@Override
	public final void run(){
		FileOutputStream uploadStreamOutput = null;
		// Set once the progress call has been made, so the in-loop check fires at most once and
		// the check after the loop does not repeat it.
		Boolean audioStateStop = false;	
		// Holds the header and then each copied read in order, and is joined into the upload body
		// at the end.
		ConcurrentLinkedQueue sentChunks = new ConcurrentLinkedQueue();
		this.setName("convert");
		// Cleared before the loop, whose condition ends on cancelled, so a cancel left on this
		// session object does not stop the new run at once.
		session.cancelled = false;

		AudioInputStream inputAudio = new AudioInputStream(session.audioSource);
		session.amrStream = new AmrInputStream(inputAudio);					
		
		
		//write debug file			
		try{
			
			if(AppConfig.debugMode ){
				 File sdcard=Environment.getExternalStorageDirectory();
				 // On any failure here the error is only logged and uploadStreamOutput stays null,
				 // which turns off every later debug write.
				 File file=File.createTempFile(AppConfig.filePrefix + "_streaming", ".amr", sdcard);
				 uploadStreamOutput = new FileOutputStream(file);
				 
			}			 			 			
		}
		catch(Exception ex){
			AppLogger.logError(AudioStreamer.class, ex, "create debug file");
		}
		
				
		try{
			int amrDataLen = 0;
			byte[] buffer = new byte[32];		    	
			// Queued first, so the joined body starts with these six bytes ahead of all audio
			// data.
			byte[] header = new byte[]{35, 33, 65, 77, 82, 10};		    		
    		sentChunks.add(header);
    		if(AppConfig.debugMode && uploadStreamOutput != null){
    			uploadStreamOutput.write(header, 0, header.length);
    		}
			
			
	       // Ends on stopped or cancelled, or once recording is false and a read returns -1; while
	       // recording is true a -1 read does not end it.
	       do{		
			amrDataLen = session.amrStream.read(buffer, 0, 32);
			if (amrDataLen > 0){				
				if(AppConfig.debugMode && uploadStreamOutput != null){
					uploadStreamOutput.write(buffer, 0, amrDataLen);
				}
				
				// The copy is needed because buffer is reused by the next read; queuing buffer
				// itself would make every entry the same array.
				byte[] test2 = new byte[amrDataLen];
				for(int i=0;i<amrDataLen;i++){
					test2[i]=buffer[i];
				}
				
				sentChunks.add(test2);
			}										
			
			//show progress once recording has stopped
			if(!session.recording && !audioStateStop && !session.cancelled){								
				AppLogger.logInfo(AudioStreamer.class, "send", "show progress 1 recording=" + session.recording + "amrDataLen=" + amrDataLen + "cancel=" + session.cancelled + "Common.audioUploadId=" + AppConfig.currentUploadId + "audioUploadId=" + session.audioUploadId);
				if(session.host != null){
					session.host.showProgress();
				}
				
				audioStateStop = true;
			}
		
		   }while (!session.stopped && (session.recording || amrDataLen != -1) && !session.cancelled );  
			
		} catch(Exception e){
			AppLogger.logError(AudioStreamer.class, e, "connection error");				
			// Any read or write error resets the audio state and returns before any upload; the
			// finally block still closes the streams.
			session.setAudioState(false, session.state);
			return;

		} finally{	    					
			try{	    						
				if(AppConfig.debugMode && uploadStreamOutput != null){					
					uploadStreamOutput.close();
				}
				session.amrStream.close();
				inputAudio.close();
				
			}catch(Exception e){
				AppLogger.logError(AudioStreamer.class, e, "close amr audio streraming");
			}										
		}
		
		if(session.stopped){
			
			if(session.host != null){
				session.host.showError("系统忙，请稍候");
			}
			
			try{
				session.setAudioState(false, session.state);
			}catch(Exception e){
				e.printStackTrace();
			}
			return;
		}else{				
			
			// Shows progress here if the in-loop check never did, so the user sees it before the
			// upload starts.
			if(!audioStateStop && !session.cancelled){						
				
				
				if(session.host != null ){
					session.host.showProgress();
				}
					AppLogger.logInfo(AudioStreamer.class, "send", "show progress 2");
			}
			
			
			// Two passes: the first sums lengths to size allData, the second copies in queue
			// order. Example: header 6 plus reads of 32 and 20 give 58 bytes.
			Object[] dumpData = sentChunks.toArray();	
			int total = 0;	
			for(int i =0;i<dumpData.length;i++){
				byte[] temp = (byte[])dumpData[i];
				total += temp.length;						
			}
						  		
			System.out.println("total byte=" + total);
			byte[] allData = new byte[total];
			int indx = 0;
			for(int i=0;i<dumpData.length;i++){
				byte[] temp = (byte[])dumpData[i];
				for(int j=0;j<temp.length;j++){
					allData[indx]=temp[j];
					indx++;
				}						
			}

			// Checked again since a cancel can arrive during the copy; the upload runs on its own
			// thread and this thread then ends.
			if(!session.cancelled){
				UploadTask task = new UploadTask(session.host, "transcribe_audio", allData, session.url, AppConfig.serviceKey);
				(new Thread(task)).start();
			}																												
		}						
	}
}
