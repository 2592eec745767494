/*
 * Starts the data logger. It builds an OLAPCollector from the loaded configuration and wraps it in
 * a listener that receives workload events. That listener goes to a DataLoggerServer, whose
 * listening loop is then started. Each event callback forwards its arguments to the collector.
 * Failures when starting, stopping or timing a workload end the process with status 1. Failures
 * when recording files, test results or invocations are only printed, and the logger keeps
 * running.
 */
package com.norvinor.testing_box;

import com.norvinor.testing_box.workload.DataLoggerServer;
import com.norvinor.utils.CredentialProvider;

import java.io.IOException;
import java.sql.SQLException;

public class Main {
	/**
	 * Adapter from IWorkloadCommands to the collector it holds. Each callback calls exactly one
	 * collector method with the same arguments, except workloadBegun, which makes two calls.
	 */
	private static class WorkloadEventListener implements IWorkloadCommands {
		OLAPCollector _olapCollector;
		
		public WorkloadEventListener(OLAPCollector collector) {
			_olapCollector = collector;
		}

		@Override
		public void workloadBegun(String fileName, long beginningTime) {
			try {
				// The workload name is first resolved to an integer id, which startCollecting then
				// takes together with the start time.
				int workload_id = _olapCollector.getDimension(fileName);
				_olapCollector.startCollecting(workload_id, beginningTime);
			} catch (IOException | SQLException e) {
				System.out.println("Collection can't be started. " + e.getMessage());
				e.printStackTrace(System.err);
				System.exit(1);
			}
		}
		
		@Override
		public void workloadFinished(String fileName, long finishingTime) {
			try {
				_olapCollector.stopCollecting(finishingTime);
			} catch (SQLException e) {
				System.out.println("Collection can't be stopped. " + e.getMessage());
				e.printStackTrace(System.err);
				System.exit(1);
			}
		}

		@Override
		public void sutGeneratedFiles(DataLoggerServer.RemoteFile[] files) {
			try {
				_olapCollector.generatedFiles(files);
			} catch (SQLException e) {
				// Unlike start and stop failures, this failure is only logged and the process
				// continues.
				System.out.println("File collection has failed. " + e.getMessage());
				e.printStackTrace(System.err);
			}
		}

		@Override
		public void penetrationTestResult(String action, String strategy, String outcome) {
			try {
				_olapCollector.penetrationTestResult(action, strategy, outcome);
			} catch (SQLException e) {
				System.out.println("File collection has failed. " + e.getMessage());
				e.printStackTrace(System.err);
			}
		}

		@Override
		public void robustnessTestResult(String faultInjected, String faultCategoryInjected, String outcome) {
			try {
				_olapCollector.robustnessTestResult(faultInjected, faultCategoryInjected, outcome);
			} catch (SQLException e) {
				System.out.println("File collection has failed. " + e.getMessage());
				e.printStackTrace(System.err);
			}	
		}

		@Override
		public void invocation(String methodName, long timestampBegin, String parameters, long timestampEnd, int statusCode, String message) {
			try {
				_olapCollector.invokedMethod(methodName, timestampBegin, parameters, timestampEnd, statusCode, message);
			} catch (SQLException e) {
				System.out.println("Collection can't be stopped. " + e.getMessage());
				e.printStackTrace(System.err);
			}	
		}

		@Override
		public void workloadActualStart(long timestamp) {
			try {
				_olapCollector.updateActualRunBegin(timestamp);
			} catch (SQLException e) {
				System.out.println("Collection can't be started. " + e.getMessage());
				e.printStackTrace(System.err);
				System.exit(1);
			}			
		}

		@Override
		public void workloadActualEnd(long timestamp) {
			try {
				_olapCollector.updateActualRunEnd(timestamp);
			} catch (SQLException e) {
				System.out.println("Collection can't be started. " + e.getMessage());
				e.printStackTrace(System.err);
				System.exit(1);
			}			
		}
	}
	
	
	public static void main(String[] args) {
		try {
			// The first access to DataLoggerConfiguration runs its static loading, which may end
			// the JVM with status -1 before any collector exists. The DB port is turned back into
			// text because DBSettings takes it as a String. The system under test is fixed as the
			// TOMCAT type.
			OLAPCollector collector = 
				new OLAPCollector(
						new OLAPCollector.SUT(OLAPCollector.TypesOfSUT.TOMCAT, 
								DataLoggerConfiguration.sut().host(),
								new CredentialProvider(DataLoggerConfiguration.sut().userName(), 
													  DataLoggerConfiguration.sut().password())),
			    new OLAPCollector.DBSettings(DataLoggerConfiguration.db().host(), 
			    			   Integer.toString(DataLoggerConfiguration.db().port()), 
			    			   DataLoggerConfiguration.db().dbName(), 
			    			   DataLoggerConfiguration.db().userName(), 
			    			   DataLoggerConfiguration.db().password()),
			 	DataLoggerConfiguration.sampling().interval());

			WorkloadEventListener listener = new WorkloadEventListener(collector);
			DataLoggerServer server = new DataLoggerServer(listener);
			// Any SQLException or IOException from building the collector or starting the server
			// ends the process with status 1.
			server.startWorkloadServerListener();
		} catch (SQLException | IOException e) {
			System.out.println("Something have gone really bad, who could have imaged!!!" + e.getMessage());
			e.printStackTrace(System.err);
			System.exit(1);
		}
	}
}
