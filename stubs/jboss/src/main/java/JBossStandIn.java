/*
 * Stand-in for a JBoss application server (a JBoss server is not rebuilt here): it serves this
 * JVM's platform MBeanServer over the remoting-jmx protocol, as a JBoss management endpoint does,
 * so that the data logger's crawler.AS.jboss.Connector can sample the java.lang MBeans.
 * It listens on 127.0.0.1 and accepts one user name and password (SASL PLAIN), refusing others.
 *
 * Run: mvn -q -f stubs/jboss/pom.xml compile exec:java -Dexec.args="<port> <userName> <password>"
 */
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.security.Security;

import org.jboss.remoting3.Endpoint;
import org.jboss.remoting3.spi.NetworkServerProvider;
import org.jboss.remotingjmx.RemotingConnectorServer;
import org.wildfly.security.WildFlyElytronProvider;
import org.wildfly.security.auth.permission.LoginPermission;
import org.wildfly.security.auth.realm.SimpleMapBackedSecurityRealm;
import org.wildfly.security.auth.server.MechanismConfiguration;
import org.wildfly.security.auth.server.MechanismConfigurationSelector;
import org.wildfly.security.auth.server.SaslAuthenticationFactory;
import org.wildfly.security.auth.server.SecurityDomain;
import org.wildfly.security.authz.PermissionMapper;
import org.wildfly.security.password.interfaces.ClearPassword;
import org.wildfly.security.sasl.plain.PlainSaslServerFactory;
import org.xnio.OptionMap;

public class JBossStandIn {
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		Security.addProvider(new WildFlyElytronProvider());

		SimpleMapBackedSecurityRealm realm = new SimpleMapBackedSecurityRealm();
		realm.setPasswordMap(args[1], ClearPassword.createRaw(ClearPassword.ALGORITHM_CLEAR, args[2].toCharArray()));
		SecurityDomain.Builder domain = SecurityDomain.builder();
		domain.addRealm("users", realm).build();
		domain.setDefaultRealmName("users");
		domain.setPermissionMapper(PermissionMapper.createConstant(LoginPermission.getInstance()));
		SaslAuthenticationFactory authentication = SaslAuthenticationFactory.builder()
				.setSecurityDomain(domain.build())
				.setFactory(new PlainSaslServerFactory())
				.setMechanismConfigurationSelector(MechanismConfigurationSelector.constantSelector(MechanismConfiguration.EMPTY))
				.build();

		Endpoint endpoint = Endpoint.builder().setEndpointName("jboss-stand-in").build();
		endpoint.getConnectionProviderInterface("remote", NetworkServerProvider.class)
				.createServer(new InetSocketAddress("127.0.0.1", port), OptionMap.EMPTY, authentication, null);
		new RemotingConnectorServer(ManagementFactory.getPlatformMBeanServer(), endpoint).start();
		System.out.println("JBoss stand-in serving the platform MBeans over remoting-jmx on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
