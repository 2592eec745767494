/*
 * Receives workload events from a workload generator over a line-based TCP text protocol and
 * forwards each one to the IWorkloadCommands listener given at construction.
 * startWorkloadServerListener runs the worker on the caller's thread, which listens on port 6789
 * and serves one connection at a time. Each command line is split on '#', and its first field,
 * ignoring case, picks a handler; invocation and files then read further lines and counted
 * character blocks from the same reader. Each command that completes, except quit, gets a reply
 * line of OK or NOP.
 */
package com.norvinor.testing_box.workload;

import com.norvinor.testing_box.IWorkloadCommands;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Workload server which listens on workload operations related events and pass
 * them to the appropriate entity.
 */
public class DataLoggerServer {

    /**
     * Remote file object.
     */
    public static class RemoteFile {
        /**
         * @param fileName The name of the remote file in the SUT.
         * @param content The content of the remote file in the SUT.
         */
        public RemoteFile(String fileName, String content) {
            _fileName = fileName;
            _content = content;
        }
        
        /**
         * @return The name of the remote file.
         */
        public String fileName() {
            return _fileName;
        }
        
        /**
         * @return The content of the remote file.
         */
        public String content() {
            return _content;
        }
        
        private String _fileName;
        private String _content;
    }
    
    /**
     * Passes workload related operations to the appropriate entity.
     */
    class WorkloadEventsListenerWorker implements Runnable {

        @Override
        public void run() {
            int serverPort = 6789;
            
            try {
                System.out.println("Waiting for connection ... on port " + serverPort);
                // If the port cannot be bound, the outer catch prints the error and ends the whole
                // process with status 1.
                ServerSocket workloadGeneratorSocket = new ServerSocket(serverPort);
                // Connections are served strictly one after another: the next accept happens only
                // after the current client quits, disconnects or fails.
                while (true) {
                    Socket connectionSocket = workloadGeneratorSocket.accept();
                    try {
                        // InputStreamReader without a charset decodes with the platform default,
                        // so the content lengths read later count decoded chars, not bytes.
                        BufferedReader inFromClient = new BufferedReader(new InputStreamReader(connectionSocket.getInputStream()));
                        DataOutputStream outToClient = new DataOutputStream(connectionSocket.getOutputStream());
                        // readLine returns null once the client closes its side, which ends the
                        // command loop without a reply.
                        String clientSentence = inFromClient.readLine();
                        String[] commands = null;
                        String responseCode;
                        boolean closedConnection = false;
                        
                        while (clientSentence != null && !closedConnection) {
                            // For example start#w.txt#1500 gives [start, w.txt, 1500]; the
                            // handlers index into this array.
                            commands = clientSentence.split("#");
                            System.out.println("Received: " + clientSentence);
                            
                            switch (commands[0].toLowerCase()) {
                                case "invocation":
                                    // The invocation payload follows on later lines of this same
                                    // reader, so it is fully consumed here before the next command
                                    // line is read.
                                    invocation(inFromClient);
                                    responseCode = "OK";
                                    break;
                                case "start":
                                    start(commands);
                                    responseCode = "OK";
                                    break;
                                case "penetration":
                                    penetration(commands);
                                    responseCode = "OK";
                                    break;
                                case "robustness":
                                    robustness(commands);
                                    responseCode = "OK";
                                    break;
                                case "end":
                                    end(commands);
                                    responseCode = "OK";
                                    break;
                                case "actualstart":
                                    actualStart(commands);
                                    responseCode = "OK";
                                    break;
                                case "actualend":
                                    actualEnd(commands);
                                    responseCode = "OK";
                                    break;
                                // quit gets no reply; closedConnection stops the loop and skips
                                // the write below.
                                case "quit":
                                    responseCode = "";
                                    closedConnection = true;
                                    break;
                                case "files":
                                    files(inFromClient);
                                    responseCode = "OK";
                                    break;
                                // Unknown commands are answered NOP and the connection stays open.
                                default:
                                    responseCode = "NOP";
                                    break;
                            }
                            
                            if (!closedConnection) {
                                // The reply goes out before the next line is read, so the client
                                // can wait for it before sending more.
                                outToClient.writeBytes(responseCode + "\n");
                                clientSentence = inFromClient.readLine();
                                System.out.println("Response: " + responseCode);
                            }
                        }
                    }
                    catch (IOException | RuntimeException e) {
                        // A command with a missing or non-numeric field drops this connection only.
                        System.out.println("Connection to Workload Generator communication channel is suddenly terminated due to: " + e.getMessage());
                        e.printStackTrace(System.err);
                    }
                    // Reached after quit, end of stream or a caught failure; if close itself
                    // throws, the outer catch exits the process.
                    connectionSocket.close();
                }
            }
            catch (IOException e) {
                System.out.println("DataLogger have had difficulties on opening its end of the communication channel toward Workload Generator. " + e.getMessage());
                e.printStackTrace(System.err);
                System.exit(1);
            }
        }
        
        /**
         * Expects start#<fileName>#<beginTime>, with the time parsed as a long; fields past the
         * third are ignored.
         */
        private void start(String[] commands) {
            String fileName = commands[1];
            long beginTime = Long.parseLong(commands[2]);
            _eventListener.workloadBegun(fileName, beginTime);
        }
        
        private void actualStart(String[] commands) {
            long beginTime = Long.parseLong(commands[1]);
            _eventListener.workloadActualStart(beginTime);
        }
        
        private void actualEnd(String[] commands) {
            long endTime = Long.parseLong(commands[1]);
            _eventListener.workloadActualEnd(endTime);
        }
        
        /**
         * The three fields after the command name are passed on as unparsed strings.
         */
        private void penetration(String[] commands) {
            String field = commands[1];
            String type = commands[2];
            String code = commands[3];
            
            _eventListener.penetrationTestResult(field, type, code);
        }
        
        
        private void robustness(String[] commands) {
            String field = commands[1];
            String type = commands[2];
            String code = commands[3];
            
            _eventListener.robustnessTestResult(field, type, code);
        }
        
        /**
         * Expects end#<fileName>#<finishingTime>.
         */
        private void end(String[] commands) {
            
            String fileName = commands[1];
            long finishingTime = Long.parseLong(commands[2]);
            
            _eventListener.workloadFinished(fileName, finishingTime);
        }
        
        /**
         * After the command line it reads the URL line, a requestTimestamp#length line, that many
         * request chars, a responseTimestamp#code#length line, then that many response chars. For
         * example a header 1500#5 followed by hello gives request content hello. The listener is
         * called only after every part has been read and parsed.
         */
        private void invocation(BufferedReader in) throws IOException {
            String url = in.readLine();
            String[] fields = in.readLine().split("#");
            long requestTimestamp = Long.parseLong(fields[0]);
            int requestContentLength = Integer.parseInt(fields[1]);
            
            String requestContent = readContent(in, requestContentLength);
            
            fields = in.readLine().split("#");
            long responseTimestamp = Long.parseLong(fields[0]);
            int responseCode = Integer.parseInt(fields[1]);
            int responseContentLength = Integer.parseInt(fields[2]);
            
            String responseContent = readContent(in, responseContentLength);
            
            _eventListener.invocation(url, requestTimestamp, requestContent, responseTimestamp, responseCode, responseContent);
        }
        
        private String readContent(BufferedReader in, int length) throws IOException {
            if (length < 0) {
                throw new IOException("Invalid content length: " + length);
            }
            // Capacity starts at no more than 8192 chars, so a huge announced length is not
            // allocated up front; length 0 makes an empty chunk, skips the loop and returns an
            // empty string.
            StringBuilder content = new StringBuilder(Math.min(length, 8192));
            char[] chunk = new char[Math.min(length, 8192)];
            // read may return fewer chars than asked, hence the loop; for length 20000 each read
            // asks for at most 8192, 8192, then 3616.
            while (content.length() < length) {
                int read = in.read(chunk, 0, Math.min(chunk.length, length - content.length()));
                // A stream that closes early raises EOFException, which drops only this
                // connection.
                if (read < 0) {
                    throw new EOFException("Stream ended before the announced content length was read");
                }
                content.append(chunk, 0, read);
            }
            return content.toString();
        }
        
        /**
         * Expects a count line, then for each file a name line, a length line and that many chars
         * of content; a count of zero or less passes an empty array to the listener.
         */
        private void files(BufferedReader in) throws IOException {
            ArrayList<RemoteFile> files = new ArrayList<>();
            
            String numberOfFilesAsString = in.readLine();
            int numberOfFiles = Integer.parseInt(numberOfFilesAsString);
            for (int i = 0; i < numberOfFiles; ++i) {
                String fileName = in.readLine();
                String fileLengthAsString = in.readLine();
                int fileLength = Integer.parseInt(fileLengthAsString);
                
                String content = readContent(in, fileLength);

                files.add(new RemoteFile(fileName, content));
            }
            
            _eventListener.sutGeneratedFiles(files.toArray(new RemoteFile[files.size()]));
        }
    }

    /**
     * @param eventListener The entity that should process the workload events.
     */
    public DataLoggerServer(IWorkloadCommands eventListener) {
        _eventListener = eventListener;
        _worker = new WorkloadEventsListenerWorker();
        _workerThread = new Thread(new WorkloadEventsListenerWorker());
    }
    
    /**
     * Starts the workload server listener in the context of the thread that
     * invoked this method.
     */
    public void startWorkloadServerListener() {
        // Blocks the calling thread: the worker loops forever accepting connections and leaves
        // only by ending the process.
        _worker.run();
    }
    
    private WorkloadEventsListenerWorker _worker;
    private IWorkloadCommands _eventListener;
    private Thread _workerThread;
}
