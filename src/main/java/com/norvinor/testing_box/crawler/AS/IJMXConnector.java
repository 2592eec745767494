/*
 * Contract for opening a JMX connection to an application server at a given host and port, plus a
 * label naming that server type.
 */
package com.norvinor.testing_box.crawler.AS;

import java.io.IOException;

import javax.management.remote.JMXConnector;

public interface IJMXConnector {
	JMXConnector getConnector(String hostname, int port) throws IOException;
	String getServiceName();
}
