/*
 * Opens a JMX connection to a JBoss server over the remoting-jmx protocol. Each call to
 * getConnector reads the username and password from the injected CredentialProvider and uses them
 * to authenticate.
 */
package com.norvinor.testing_box.crawler.AS.jboss;

import com.norvinor.testing_box.crawler.AS.IJMXConnector;
import com.norvinor.utils.CredentialProvider;

import java.io.IOException;
import java.util.HashMap;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class Connector implements IJMXConnector {

	private CredentialProvider _credential;
	
	public Connector(CredentialProvider credential) {
		_credential = credential;
	}
	
	public JMXConnector getConnector(String hostname, int port) throws IOException {
		HashMap<String, Object> environmentParameters = new HashMap<String, Object>();
		JMXServiceURL address = new JMXServiceURL("service:jmx:remoting-jmx://" + hostname + ":" + port);
		environmentParameters.put("jmx.remote.credentials", new String[] { _credential.getUsername(), _credential.getPassword() });
			
	    // connect opens the connection immediately and fails with IOException if it cannot; the
	    // caller owns the returned connector and must close it.
	    return JMXConnectorFactory.connect(address, environmentParameters);
	}

	public String getServiceName() {
		return "JBoss";
	}
}
