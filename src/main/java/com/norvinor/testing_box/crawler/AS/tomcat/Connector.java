/*
 * Opens a JMX connection to a Tomcat host by building its RMI registry URL from the host name and
 * port, and names the service as Tomcat.
 */
package com.norvinor.testing_box.crawler.AS.tomcat;

import com.norvinor.testing_box.crawler.AS.IJMXConnector;

import java.io.IOException;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class Connector implements IJMXConnector {

	/**
	 * Connects to Tomcat's standard JMX remote endpoint, without credentials.
	 */
	public JMXConnector getConnector(String hostname, int port) throws IOException {
		JMXServiceURL address = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + hostname + ":" + port + "/jmxrmi");
		// The null environment map sends no credentials, so the connection succeeds only when the
		// endpoint asks for none.
		return JMXConnectorFactory.connect(address, null);
	}

	public String getServiceName() {
		return "Tomcat";
	}
}
