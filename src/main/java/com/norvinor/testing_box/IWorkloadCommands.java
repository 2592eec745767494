/*
 * Callbacks for workload events: begun, actual start, actual end and finished, each with a
 * timestamp. Further callbacks report files produced by the system under test, penetration and
 * robustness test outcomes, and individual method invocations.
 */
package com.norvinor.testing_box;

import com.norvinor.testing_box.workload.DataLoggerServer;

public interface IWorkloadCommands {

	public void workloadBegun(String workloadName, long timestamp);
	public void workloadActualStart(long timestamp);
	public void workloadActualEnd(long timestamp);
	public void workloadFinished(String workloadName, long timestamp);
	public void sutGeneratedFiles(DataLoggerServer.RemoteFile[] files);
	public void penetrationTestResult(String action, String strategy, String outcome);
	public void robustnessTestResult(String faultInjected, String faultCategoryInjected, String outcome);
	public void invocation(String methodName, long timestampBegin, String parameters, long timestampEnd, int statusCode, String message);
}
