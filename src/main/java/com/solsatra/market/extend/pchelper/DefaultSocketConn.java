/*
 * Runs a blocking accept loop on a ServerSocket bound to 127.0.0.1. For each connection it reads
 * one line and hands it to the subclass's request method; replies go out through response. Call
 * setHandler first, because every state change posts to the handler: listening, connected and
 * closed. init blocks its thread until the server socket is closed. setClose_server_socket(true)
 * stops the loop by closing the socket. reset closes the socket and runs init again on the calling
 * thread.
 */
package com.solsatra.market.extend.pchelper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.solsatra.market.extend.pchelper.data.SocketConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class DefaultSocketConn<T> {

    protected static final String TAG = DefaultSocketConn.class.getSimpleName();

    /**
     * Must be set before init or setClose_server_socket(true), since both post to it
     * unconditionally.
     */
    protected Handler mHandler;
    private ServerSocket serverSocket = null;

    /**
     * Loop exit flag. setClose_server_socket(true) sets it and also closes serverSocket, so a
     * pending accept returns too.
     */
    private boolean close_server_socket = false;

    /**
     * The calling thread blocks here until the loop ends. Connections are handled one after
     * another. A client socket is closed here only after an IOException or when the loop ends,
     * never after a successful request, so later writes to that connection remain possible.
     */
    public void init(Context context) {
        Socket clientSocket = null;

        boolean flag = initServerSocket(SocketConstants.DEFAULT_PORT);

        // Example: if DEFAULT_PORT is taken, initServerSocket resets serverSocket to null and
        // returns false, and BOUND_PORT_1 is tried next. If serverSocket already existed, all four
        // calls return false but the existing socket is reused.
        if (!flag) {
            flag = initServerSocket(SocketConstants.BOUND_PORT_1);
        }

        if (!flag) {
            flag = initServerSocket(SocketConstants.BOUND_PORT_2);
        }

        if (!flag) {
            flag = initServerSocket(SocketConstants.BOUND_PORT_3);
        }

        try {
            while (!isClose_server_socket()) {

                // Null when binding failed on every port, or after setClose_server_socket(true)
                // cleared it.
                if (serverSocket == null) {
                    return;
                } else {

                    // Sent before every accept, so the handler gets one "listening" message per
                    // connection.
                    mHandler.sendEmptyMessage(SocketConstants.TEST_MSG_SERVERSOCKET_LISTENING);
                    //等待客户端连接
                    clientSocket = serverSocket.accept();
                    mHandler.sendEmptyMessage(SocketConstants.TEST_MSG_SERVERSOCKET_CONNECT);

                    try {
                        //读取并解析请求
                        BufferedReader br = getReaderFromSocket(clientSocket);
                        BufferedWriter bw = getWriterFromSocket(clientSocket);

                        String line = null;
                        // Only the first line is read. The client must end its request with a line
                        // break, and any further lines on that connection are never read.
                        line = br.readLine();

                        // request runs on this thread. No other client is accepted until it
                        // returns.
                        request(line, br, bw, clientSocket);
                    } catch (IOException e) {
                        // A read failure on one client closes only that client, and the loop goes
                        // back to accept.
                        e.printStackTrace();
                        try {
                            clientSocket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Reached when accept fails, including when setClose_server_socket(true) closes the
            // socket under it. The loop then ends.
            e.printStackTrace();
        } finally {
            // Only the most recently accepted client socket is closed here.
            if (clientSocket != null) {
                try {
                    clientSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * 仅在本次新建了服务端socket时返回true
     */
    private boolean initServerSocket(int port) {
        boolean flag = false;
        try {
            if (serverSocket == null) {
                serverSocket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
                flag = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            serverSocket = null;
        }
        return flag;
    }

    /**
     * The old socket is closed before rebinding, so any init loop still running on another thread
     * sees accept fail and exits.
     */
    public void reset(Context context) {
        Log.i(TAG, "serversocket reset!");
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        serverSocket = null;
        close_server_socket = false;

        // init blocks here until the new loop is closed.
        init(context);
    }

    /**
     * 处理客户端请求
     */
    protected abstract void request(String input, BufferedReader br, BufferedWriter bw, Socket socket);

    /**
     * 响应请求结果
     */
    protected abstract void response(String resJson, BufferedWriter bw);

    /**
     * Passing false only stores the flag and does not reopen anything. Use reset to start
     * listening again.
     */
    public void setClose_server_socket(boolean close_server_socket) {
        if (close_server_socket) {
            mHandler.sendEmptyMessage(SocketConstants.TEST_MSG_SERVERSOCKET_CLOSE);
            try {
                // closing ends the accept() that init() waits in, and frees the port
                if (serverSocket != null) serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
        // The flag is stored after closing. The loop ends through accept's exception either way.
        this.close_server_socket = close_server_socket;
    }

    public boolean isClose_server_socket() {
        return close_server_socket;
    }

    /**
     * 根据客户端创建输出流
     *
     * @param clientSocket
     * @return
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    private BufferedWriter getWriterFromSocket(Socket clientSocket) throws IOException, UnsupportedEncodingException {
        OutputStream os = clientSocket.getOutputStream();
        OutputStreamWriter ow = new OutputStreamWriter(os, "UTF-8");
        BufferedWriter bw = new BufferedWriter(ow);
        return bw;
    }

    /**
     * 根据客户端创建输入流
     *
     * @param clientSocket
     * @return
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    private BufferedReader getReaderFromSocket(Socket clientSocket) throws IOException, UnsupportedEncodingException {
        InputStream is = clientSocket.getInputStream();
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader br = new BufferedReader(isr);
        return br;
    }

}
