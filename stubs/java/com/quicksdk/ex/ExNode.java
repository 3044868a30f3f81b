package com.quicksdk.ex;

/**
 * Stand-in for the host framework's error places.
 */
public enum ExNode { INIT, LOGIN, LOGOUT, PAY, EXIT }
