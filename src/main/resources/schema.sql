-- Schema of the data logger's database (MariaDB / MySQL).
-- A module table's key column is its name less the last letter, plus _id (see PersistenceUtil).
-- A dimension table has a unique key over its columns, so that INSERT IGNORE finds its row again.

CREATE TABLE IF NOT EXISTS dim_workloads (
  dim_workload_id INT AUTO_INCREMENT PRIMARY KEY,
  fileName VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS dim_run (
  dim_run_id INT AUTO_INCREMENT PRIMARY KEY,
  startTime DATETIME,
  endTime DATETIME
);

CREATE TABLE IF NOT EXISTS facts (
  fact_id INT AUTO_INCREMENT PRIMARY KEY,
  creationTime DATETIME,
  dim_workload_id INT,
  dim_run_id INT,
  KEY (dim_run_id)
);

CREATE TABLE IF NOT EXISTS fact_files (
  fact_file_id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  content LONGTEXT,
  fact_id INT
);

CREATE TABLE IF NOT EXISTS fact_penetration_test_results (
  fact_penetration_test_result_id INT AUTO_INCREMENT PRIMARY KEY,
  field TEXT,
  type TEXT,
  code TEXT,
  fact_id INT
);

CREATE TABLE IF NOT EXISTS fact_robustness_test_results (
  fact_robustness_test_result_id INT AUTO_INCREMENT PRIMARY KEY,
  field TEXT,
  type TEXT,
  code TEXT,
  fact_id INT
);

CREATE TABLE IF NOT EXISTS fact_invocations (
  fact_invocation_id INT AUTO_INCREMENT PRIMARY KEY,
  url TEXT,
  invocationTime DATETIME,
  replyTime DATETIME,
  invocationContent LONGTEXT,
  replyCode INT,
  replyContent LONGTEXT,
  fact_id INT
);

CREATE TABLE IF NOT EXISTS fact_os (
  fact_os_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  event_timestamp DATETIME,
  value INT,
  dim_event_id INT
);

-- Application server dimensions

CREATE TABLE IF NOT EXISTS dim_hardwares (
  dim_hardware_id INT AUTO_INCREMENT PRIMARY KEY,
  TotalPhysicalMemorySize BIGINT,
  TotalSwapSpaceSize BIGINT,
  UNIQUE KEY (TotalPhysicalMemorySize, TotalSwapSpaceSize)
);

CREATE TABLE IF NOT EXISTS dim_memorys (
  dim_memory_id INT AUTO_INCREMENT PRIMARY KEY,
  HeapMemoryUsage_init BIGINT,
  HeapMemoryUsage_max BIGINT,
  NonHeapMemoryUsage_init BIGINT,
  NonHeapMemoryUsage_max BIGINT,
  UNIQUE KEY (HeapMemoryUsage_init, HeapMemoryUsage_max, NonHeapMemoryUsage_init, NonHeapMemoryUsage_max)
);

CREATE TABLE IF NOT EXISTS dim_memory_pools (
  dim_memory_pool_id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  Type VARCHAR(32),
  Usage_init BIGINT,
  Usage_max BIGINT,
  UNIQUE KEY (name, Type, Usage_init, Usage_max)
);

CREATE TABLE IF NOT EXISTS dim_thread_pools (
  dim_thread_pool_id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  maxThreads INT,
  minSpareThreads INT,
  port INT,
  UNIQUE KEY (name, maxThreads, minSpareThreads, port)
);

CREATE TABLE IF NOT EXISTS dim_web_modules (
  dim_web_module_id INT AUTO_INCREMENT PRIMARY KEY,
  path VARCHAR(255),
  docBase VARCHAR(255),
  UNIQUE KEY (path, docBase)
);

-- Application server facts, one row per sampled MBean

CREATE TABLE IF NOT EXISTS fact_caches (
  fact_cache_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  accessCount BIGINT,
  hitsCount BIGINT,
  cacheSize BIGINT,
  cacheMaxSize BIGINT,
  context VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS fact_engines (
  fact_engine_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  name VARCHAR(255),
  defaultHost VARCHAR(255),
  backgroundProcessorDelay INT,
  startStopThreads INT
);

CREATE TABLE IF NOT EXISTS fact_garbage_collectors (
  fact_garbage_collector_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  name VARCHAR(255),
  CollectionCount BIGINT,
  CollectionTime BIGINT
);

CREATE TABLE IF NOT EXISTS fact_hosts (
  fact_host_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  backgroundProcessorDelay INT,
  startChildren BOOLEAN,
  startStopThreads INT
);

CREATE TABLE IF NOT EXISTS fact_java_threadings (
  fact_java_threading_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  DaemonThreadCount INT,
  PeakThreadCount INT,
  CurrentThreadCpuTime BIGINT,
  CurrentThreadUserTime BIGINT,
  ThreadCount INT,
  TotalStartedThreadCount BIGINT
);

CREATE TABLE IF NOT EXISTS fact_jsp_monitors (
  fact_jsp_monitor_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  jspUnloadCount INT,
  jspCount INT,
  jspReloadCount INT,
  jspQueueLength INT,
  WebModule VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS fact_managers (
  fact_manager_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  activeSessions INT,
  processExpiresFrequency INT,
  processingTime BIGINT,
  rejectedSessions INT,
  sessionAverageAliveTime INT,
  sessionCounter BIGINT,
  sessionCreateRate INT,
  sessionExpireRate INT,
  sessionMaxAliveTime INT,
  context VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS fact_memorys (
  fact_memory_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  HeapMemoryUsage_commited BIGINT,
  HeapMemoryUsage_used BIGINT,
  NonHeapMemoryUsage_commited BIGINT,
  NonHeapMemoryUsage_used BIGINT,
  ObjectPendingFinalizationCount INT,
  memory_context_id INT
);

CREATE TABLE IF NOT EXISTS fact_memory_pools (
  fact_memory_pool_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  name VARCHAR(255),
  CollectionUsage_committed BIGINT,
  CollectionUsage_used BIGINT,
  CollectionUsageThresholdCount BIGINT,
  CollectionUsageThresholdExceeded BOOLEAN,
  CollectionUsageThresholdSupported BOOLEAN,
  PeakUsage_committed BIGINT,
  PeakUsage_used BIGINT,
  Usage_committed BIGINT,
  Usage_used BIGINT,
  UsageThresholdCount BIGINT,
  UsageThresholdExceeded BOOLEAN,
  UsageThresholdSupported BOOLEAN,
  dim_memory_pool_context_id INT
);

CREATE TABLE IF NOT EXISTS fact_naming_resources (
  fact_naming_resource_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  environment TEXT,
  resourceLink TEXT
);

CREATE TABLE IF NOT EXISTS fact_operating_systems (
  fact_operating_system_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  OpenFileDescriptorCount BIGINT,
  CommittedVirtualMemorySize BIGINT,
  FreePhysicalMemorySize BIGINT,
  FreeSwapSpaceSize BIGINT,
  ProcessCpuLoad DOUBLE,
  ProcessCpuTime BIGINT,
  SystemCpuLoad DOUBLE,
  SystemLoadAverage DOUBLE,
  hardware_context_id INT
);

CREATE TABLE IF NOT EXISTS fact_requests (
  fact_request_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  bytesReceived BIGINT,
  bytesSent BIGINT,
  errorCount INT,
  processingTime BIGINT,
  requestCount INT,
  name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS fact_runtimes (
  fact_runtime_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  StartTime BIGINT,
  Uptime BIGINT
);

CREATE TABLE IF NOT EXISTS fact_thread_pools (
  fact_thread_pool_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  paused BOOLEAN,
  running BOOLEAN,
  currentThreadsBusy INT,
  connectionCount BIGINT,
  currentThreadCount INT,
  context_dim_thread_pool_id INT
);

CREATE TABLE IF NOT EXISTS fact_web_modules (
  fact_web_module_id INT AUTO_INCREMENT PRIMARY KEY,
  fact_id INT,
  maxTime BIGINT,
  minTime BIGINT,
  paused BOOLEAN,
  processingTime BIGINT,
  requestCount INT,
  startTime BIGINT,
  startupTime BIGINT,
  statisticsProvider VARCHAR(255),
  name VARCHAR(255),
  context_web_module_id INT
);
