package com.norvinor.utils;

/**
 * User name and password handed to a SUT connector.
 */
public class CredentialProvider {
	private String _username;
	private String _password;

	public CredentialProvider(String userName, String password) {
		_username = userName;
		_password = password;
	}

	public String getUsername() {
		return _username;
	}

	public String getPassword() {
		return _password;
	}
}
