/*
 * Root helpers. haveRoot only checks whether a su binary file exists at either of two paths. Each
 * static command method starts a su shell, pipes one command line into it, then "exit", and waits
 * for the shell to finish. While waiting, two background threads copy stdout and stderr to the log
 * line by line. installApkSilent, uninstallApkSilent and upgradeRootPermission route through
 * execRootCmdSilent.
 */
package com.solsatra.market.extend.gsf;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class MzwRootUtils {
	
	private boolean haveGoogleServiceFramework() {
		return false;
	}
	
	private void installApk() {
		
	}
	
	/**
	 * A true result means only that a su file exists; it does not show that su can run or grants
	 * access.
	 */
	public static boolean haveRoot() {
		try {
			File root1 = new File("/system/bin/su");
			File root2 = new File("/system/xbin/su");
			if (root1.exists() || root2.exists()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Sends an empty command line, so the shell only receives "exit". The method returns true
	 * whatever the exit code was.
	 */
	public static boolean upgradeRootPermission() {
		execRootCmdSilent("");
		return true;
	}
	
	private String execRootCmd(String cmd) {
		
		return cmd;
	}
	
	
	/**
	 * The argument is written to the shell verbatim, so callers must pass the full shell command
	 * line. The exit code from execRootCmdSilent is dropped here.
	 */
	public static void installApkSilent(String cmd) {
		execRootCmdSilent(cmd);
	}
	
	public static void uninstallApkSilent(String cmd) {
		execRootCmdSilent(cmd);
	}
	
	/**
	 * Runs the command in a su shell and returns its exit code, or -1 on failure.
	 */
	public static int execRootCmdSilent(String cmd) {
		 int result = -1;
	     PrintStream dos = null;
	     try {
	       Process p = Runtime.getRuntime().exec("su");
	       dos = new PrintStream(p.getOutputStream());
       
	       final BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
	       final BufferedReader br2 = new BufferedReader(new InputStreamReader(p.getErrorStream()));       
		       
	       // Draining stdout keeps the shell from blocking on a full pipe buffer. The loop ends at
	       // EOF, which comes once the shell exits.
	       new Thread(){
	    	   public void run() {
	    		   try {
	    			   while(true) {
	    				   String line = br.readLine();
	    				   if (line == null) {
	    					   break;
	    				   }
	    				   Log.i("mzw_debug_success", line);
	    			   }
	    		   }  catch(IOException e) {
	    			   e.printStackTrace();
	    		   }
	    	   }
	       }.start();
		       
		       
		       
	       new Thread(){
	    	   public void run() {
	    		   try {
	    			   while(true) {
	    				   String line = br2.readLine();
	    				   if (line == null) {
	    					   break;
	    				   }                       
	    				   Log.i("mzw_debug_error", line);
	    			   }
	    		   }  catch(IOException e) {
	    			   e.printStackTrace();
	    		   }
    	   	}
	       }.start();
		       
	       // Sending "exit" after the command makes the shell terminate. That is what lets
	       // p.waitFor() return.
	       dos.println(cmd);
	       dos.flush();
	       dos.println("exit");
	       dos.flush();
	         
	       p.waitFor();
	       // result stays -1 if exec, writing or waiting throws. Otherwise it holds the shell's
	       // exit status, which is normally that of the last command run before exit.
	       result = p.exitValue();
	     } catch (Exception e) {
	       	 e.printStackTrace();
	     } finally {
	       if (dos != null) {
	     try {
	       dos.close();
	     } catch (Exception e) {
	       e.printStackTrace();
	     }
	       }
	     }
	     return result;
	   }
	
	
	/**
	 * Works like execRootCmdSilent, but sets LD_LIBRARY_PATH to /vendor/lib:/system/lib first so
	 * the command runs with those library directories. The exit status is discarded, so callers
	 * cannot tell success from failure.
	 */
	public static void execRoot2CmdSilent(String cmd) {
		 
	     PrintStream dos = null;
	     try {
	       Process p = Runtime.getRuntime().exec("su");
	       dos = new PrintStream(p.getOutputStream());
       
	       final BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
	       final BufferedReader br2 = new BufferedReader(new InputStreamReader(p.getErrorStream()));       
	       
	       new Thread(){
	    	   public void run() {
	    		   try {
	    			   while(true) {
	    				   String line = br.readLine();
	    				   if (line == null) {
	    					   break;
	    				   }
	    				   Log.i("mzw_debug_success", line);
	    			   }
	    		   }  catch(IOException e) {
	    			   e.printStackTrace();
	    		   }
	    	   }
	       }.start();
	       
	       
	       
	       new Thread(){
	    	   public void run() {
	    		   try {
	    			   while(true) {
	    				   String line = br2.readLine();
	    				   if (line == null) {
	    					   break;
	    				   }                       
	    				   Log.i("mzw_debug_error", line);
	    			   }
	    		   }  catch(IOException e) {
	    			   e.printStackTrace();
	    		   }
	    	   }
	       }.start();
	       
	       dos.println("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
	       dos.flush();
	       dos.println("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
	       dos.flush();
	       dos.println(cmd);
	       dos.flush();
	       dos.println("exit");
	       dos.flush();
	         
	p.waitFor();
	p.exitValue();
	     } catch (Exception e) {
	       	 e.printStackTrace();
	     } finally {
	       if (dos != null) {
	     try {
	       dos.close();
	     } catch (Exception e) {
	       e.printStackTrace();
	     }
	       }
	     }	    
	   }
}
