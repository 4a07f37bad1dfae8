/*
 * Worker thread that copies one block of the remote file into the target file through
 * RandomAccessFile. In mode 1 it opens its own ranged request for its block; in any other mode it
 * reads the connection the downloader already opened and writes from offset 0. While copying, it
 * reports its byte count to the owning MultiThreadDownloader. On failure it sets downloaded to -1,
 * and the downloader's poll loop replaces it.
 */
package com.solsatra.market.ui.cache;

import com.solsatra.market.ui.overlay.util.Constants2;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadThread extends Thread {
	private File file;
	private URL url;
	private int downloaded;
	private boolean finished = false;
	private int blockSize;
	private int threadIndex = -1;

	public static Map sharedProgress = new HashMap();
	public static Map fileSizes = new HashMap();
	private MultiThreadDownloader curDownloader;
	private HttpURLConnection connection;
	private int mode;

	public DownloadThread(MultiThreadDownloader downloader, URL url,
			File file, int blockSize, int downloaded,
			int threadIndex,
			HttpURLConnection connection,
			int mode) {
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.curDownloader = downloader;
		this.threadIndex = threadIndex;
		this.downloaded = downloaded;
		this.connection = connection;
		this.mode = mode;
	}

	public boolean isFinished() {
		return finished;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public void run() {
		// the shared connection writes from the start of the file
		int offset = 0;
		// When the stored progress already covers the block, nothing runs and finished stays
		// false.
		if (this.downloaded < this.blockSize) {
			try {
				HttpURLConnection connect = null;
				InputStream inStream = null;
				if(this.mode == 1){
					connect = (HttpURLConnection) this.url.openConnection();
					connect.setConnectTimeout(5000);
					connect.setRequestMethod(Constants2.HTTP_METHOD);

					connect.setRequestProperty(Constants2.BASE_HEADER_ONE, Constants2.BASE_HEADER_ONE_VALUE);
					connect.setRequestProperty(Constants2.BASE_HEADER_TWO, Constants2.BASE_HEADER_TWO_VALUE);
					connect.setRequestProperty(Constants2.REFERRING_URL_HEADER, url.toString());
					connect.setRequestProperty(Constants2.BASE_HEADER_THREE, Constants2.BASE_HEADER_THREE_VALUE);

					// Example: blockSize 1000, threadIndex 2 and downloaded 300 give offset 1300
					// and maxBlock 1999, so the request resumes inside bytes 1000 to 1999 and the
					// write seeks to 1300.
					offset = this.blockSize * (this.threadIndex - 1)
							+ this.downloaded;
					int maxBlock = this.blockSize * this.threadIndex - 1;
					connect.setRequestProperty(Constants2.RANGE_HEADER, Constants2.RANGE_UNIT + "=" + offset
							+ "-" + maxBlock);
					
					connect.setRequestProperty(Constants2.BASE_HEADER_FOUR, Constants2.BASE_HEADER_FOUR_VALUE);
					connect.setRequestProperty(Constants2.BASE_HEADER_FIVE, Constants2.BASE_HEADER_FIVE_VALUE);

					inStream = connect.getInputStream();
				} else {
					inStream = this.connection.getInputStream();
				}

				byte buffer[] = new byte[15360];

				RandomAccessFile fos = new RandomAccessFile(file, Constants2.FILE_ACCESS_MODE);
				
				fos.seek(offset);
				
				long curTime = 0;
				int len = 0;
				
				while (!this.curDownloader.isComplete()) {
					
					if ((len = inStream.read(buffer, 0, 15360)) ==  -1) {
						break;
					}
					
					fos.write(buffer, 0, len);
					this.downloaded += len;
					long newTime = System.currentTimeMillis();
					
					// curTime starts at 0, so the first chunk always saves progress; after that
					// the saved progress, which writes a database row, is refreshed at most once
					// every 800 ms.
					if ((newTime - curTime) > 800L) {
						curTime = newTime;
						this.curDownloader.updateBlockProgress(threadIndex, downloaded);	
					}
					
					// This replaces the downloader's total with this thread's own count rather
					// than adding to it.
					this.curDownloader.setDownloadedBytes(this.downloaded);

				}
				fos.close();
				inStream.close();
				this.finished = true;
			} catch (Exception e) {
				// -1 is the value MultiThreadDownloader.download checks for to spot a failed
				// worker.
				this.downloaded = -1;
			}
		}
	}
}
