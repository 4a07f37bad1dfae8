package com.jaldara.lib.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 以root身份执行shell命令：启动"su"（按PATH查找），把命令逐行写入它的标准输入，最后写入exit。
 */
public class CmdUtils {

	private static boolean rooted;

	/**
	 * 在root shell中依次执行cmds（为null时只申请root），返回su的退出码：0为成功，-1为su无法启动
	 */
	public static int executeRoot(List<String> cmds) {
		return exec(cmds, null);
	}

	/**
	 * 能否取得root：在su中执行id，看到uid=0即为有root。有root的结果会被记住。
	 */
	public static boolean haveRoot() {
		if (!rooted) {
			List<String> cmds = new ArrayList<String>();
			cmds.add("id");
			StringBuilder out = new StringBuilder();
			rooted = exec(cmds, out) == 0 && out.indexOf("uid=0") >= 0;
		}
		return rooted;
	}

	/** 同executeRoot；out不为null时收下su的标准输出 */
	public static int exec(List<String> cmds, StringBuilder out) {
		Process process = null;
		Writer writer = null;
		try {
			process = Runtime.getRuntime().exec("su");
			// 输出要读掉，否则缓冲区满时su会阻塞
			Thread stdout = drain(process.getInputStream(), out);
			Thread stderr = drain(process.getErrorStream(), null);
			writer = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
			if (cmds != null) {
				for (String cmd : cmds) {
					writer.write(cmd);
					writer.write("\n");
				}
			}
			writer.write("exit\n");
			writer.flush();
			int result = process.waitFor();
			// su已退出；输出由它启动的后台进程继承时不再等待
			stdout.join(2000);
			stderr.join(2000);
			return result;
		} catch (Throwable e) {
			e.printStackTrace();
			if (process != null) {
				process.destroy();
			}
			return -1;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// su已退出
				}
			}
		}
	}

	private static Thread drain(final InputStream in, final StringBuilder out) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						if (out != null) {
							synchronized (out) {
								out.append(line).append('\n');
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
