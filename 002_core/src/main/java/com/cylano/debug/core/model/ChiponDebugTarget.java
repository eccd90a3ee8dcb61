/*
 * Runs one debug session over a gdb child process and presents it to the Eclipse debug framework
 * as a target with one thread. The constructor links a character pipe to EventDispatchJob and then
 * writes 'a' into it. The job turns each character into an event string, parses it and hands the
 * event to every registered listener, this target among them. The start event connects to the chip
 * or to the kf32sim simulator, loads the program, maps the listing file's addresses to lines, runs
 * to an entry breakpoint and installs the user's breakpoints and watchpoints. Every gdb exchange
 * goes through sendCommand and sendRequest, which are synchronized so each reply is read in the
 * order its request was sent.
 */
package com.cylano.debug.core.model;

import com.cylano.chiponide.core.paths.ChipOnPath;
import com.cylano.chiponide.core.paths.SystemPathHelper;
import com.cylano.chiponide.core.properties.ChipOnProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.chiponide.ui.util.TargetHexFileMonitorUtil;
import com.cylano.debug.core.DebugCoreActivator;
import com.cylano.debug.core.breakpoint.ChiponAddrBreakpoint;
import com.cylano.debug.core.breakpoint.ChiponLineBreakpoint;
import com.cylano.debug.core.breakpoint.IChiponBreakpoint;
import com.cylano.debug.core.protocol.ChipOnClearBreakpointCommand;
import com.cylano.debug.core.protocol.ChiponBreakpointCommand;
import com.cylano.debug.core.protocol.ChiponBreakpointCommandResult;
import com.cylano.debug.core.protocol.ChiponCommand;
import com.cylano.debug.core.protocol.ChiponCommandResult;
import com.cylano.debug.core.protocol.ChiponConnectCommand;
import com.cylano.debug.core.protocol.ChiponCustomCommand;
import com.cylano.debug.core.protocol.ChiponDebuggerRunEvent;
import com.cylano.debug.core.protocol.ChiponDebuggerStartedEvent;
import com.cylano.debug.core.protocol.ChiponDebuggerSuspendedEvent;
import com.cylano.debug.core.protocol.ChiponEvent;
import com.cylano.debug.core.protocol.ChiponGdbIDCommand;
import com.cylano.debug.core.protocol.ChiponGdbIDCommandResult;
import com.cylano.debug.core.protocol.ChiponRunCommand;
import com.cylano.debug.core.protocol.ChiponSoftStartCommand;
import com.cylano.debug.core.protocol.ChiponStopLocationCommandResult;
import com.cylano.debug.core.protocol.ChiponTerminatedEvent;
import com.cylano.util.communicate.DeviceManager;
import com.cylano.util.communicate.HandleError;
import com.cylano.util.communicate.WriteMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.IBreakpointManagerListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;

public class ChiponDebugTarget extends ChiponDebugElement implements IDebugTarget,
        IBreakpointManagerListener, IChiponEventListener {
    /**
     * Static, so it is shared by every target in the IDE. sendRequest sets it while it reads a
     * reply. While it is set, the breakpoint listeners refuse changes and isBusy reports true.
     */
    public static boolean isDebugRevBusy = false;                 // 指示当前调试模块是否正在接收数据
    /**
     * Reset to false at the start of each request and read only in the reply loop, where it adds a
     * timeout line to the console output.
     */
    public boolean setSendTimeOut = false;                        // 指示当前调试模块是否正在发送超时
    /**
     * A single block, created in the constructor and returned by getMemoryBlock whatever start
     * address and length are asked for.
     */
    private ChiponMemoryBlock fMemoryBlock;
    private boolean fTerminated = false;
    /**
     * Process id of gdb. It is taken from a "current process's pid:" line in gdb's startup output,
     * or failing that from ps on Windows or a gdb shell command on Linux. On other systems it
     * stays null.
     */
    private String gdbId = null;
    /**
     * When true, each request, each reply line and the startup output are echoed to standard
     * output.
     */
    public boolean isConsolePrintDebugMessage = true;
    /**
     * Replaced by the constructor's chipver argument when that is not null. It is sent in the
     * connect command and as --kfinstruct= for the simulator target.
     */
    private String ChipVer = "kf32r";                           // 表示正在调试的芯片指令集序号
    /**
     * Sent in hex only in the port connect command, so 255 goes out as "ff". It takes effect only
     * if it is set before buildConnection runs on the start event.
     */
    private int ChipRangeCode = 0;
    /**
     * Wraps gdb's standard input without autoflush, so every println below is followed by flush.
     */
    private PrintWriter fRequestWriter;
    private BufferedReader fRequestReader;

    public void setChipRange(int chipRangeCode) {
        ChipRangeCode = chipRangeCode;
    }

    /**
     * True until the first request has drained gdb's startup output up to a line ending in
     * "done.". After that, later requests skip the drain.
     */
    private boolean isLog = true;
    private ChiponThread fThread;
    private ILaunch fLaunch;
    /**
     * Besides being the gdb child, this object is the second monitor that sendCommand holds around
     * each exchange.
     */
    private Process proc;
    /**
     * The constructor adds only "debuggerStarted" to this list.
     */
    public List<String> messages;


    public Process getProc() {
        return proc;
    }

    /**
     * Holds oscilloscope lines that sendRequest pulls out of replies, keeping only the 16 most
     * recent. terminate clears it.
     */
    public List<String> figure_oscillograph = new ArrayList<String>();

    /**
     * The two ends of an in-process pipe. The constructor, reset and debuggerStarted write single
     * event characters into out, and EventDispatchJob reads them here one at a time.
     */
    private java.io.PipedReader fEventReader;
    private java.io.PipedWriter out;
    /**
     * 0 selects the port connection through ChiponConnectCommand. Any other value selects the
     * kf32sim target, and the value 1 also starts the program with ChiponSoftStartCommand instead
     * of a timed run.
     */
    private int debugMode;
    /**
     * Forced to 0 whenever debugMode is non-zero. The values 0 and 1 run to an entry breakpoint,
     * at "startup" for 1 and at "main" otherwise. The values 2 and 3 begin with a step into
     * instead.
     */
    private int debugRunMode;
    /**
     * Stop location returned by the last run to the entry breakpoint, from startup or reset.
     * getLocationCommandResult exposes it.
     */
    ChiponStopLocationCommandResult fileLocationCommandResult;
    public List<String> getFigure_oscillograph() {
        return figure_oscillograph;
    }

    public void setFigure_oscillograph(List<String> figure_oscillograph) {
        this.figure_oscillograph = figure_oscillograph;
    }

    private EventDispatchJob fEventDispatch;
    public IProject fProject;


    /**
     * A synchronized list. Dispatch copies it with toArray first, so a listener can add or remove
     * listeners while an event is being delivered.
     */
    private List<IChiponEventListener> fEventListeners = Collections.synchronizedList(new ArrayList<IChiponEventListener>());

    /**
     * A system job, hidden from the progress UI, that turns pipe characters into ChiponEvents.
     * Listeners therefore run on this job's thread, including this target's own handleEvent and
     * the gdb traffic it starts.
     */
    class EventDispatchJob extends Job {
        public EventDispatchJob() {
            super("ChipON Event Dispatch");//$NON-NLS-1$
            setSystem(true);
        }

        /**
         * Each pass reads one character, maps it to a "kind$reason" string, parses that string and
         * delivers the result. The reasons after the $ are the ones calcDetail maps to Eclipse
         * detail codes.
         */
        protected IStatus run(IProgressMonitor monitor) {
            String message = ""; //$NON-NLS-1$

            while (!isTerminated() && message != null) {
                Lock lock = new ReentrantLock();
                lock.lock();
                try {
                    char eventChar = 0;
                    try {
                        // Blocks until some code writes to out. An IOException skips to the next
                        // pass, which reads again as long as the target is not terminated.
                        eventChar = (char) fEventReader.read();
                    } catch (IOException e) {
                        continue;
                    }
                    ;
                    switch (eventChar) {

                        // 'a' is written last in the constructor, so the start event is the first
                        // one processed.
                        case 'a':
                            message = "debuggerStarted"; //$NON-NLS-1$
                            break;
                        case 'b':
                            message = "suspended$breakpoint"; //$NON-NLS-1$
                            break;
                        case 'd':
                            message = "suspended$stepinto"; //$NON-NLS-1$
                            break;
                        case 'f':
                            message = "suspended$stepout"; //$NON-NLS-1$
                            break;
                        // reset writes 'g'. Before the reset event is delivered, this case sends a
                        // clear-breakpoint command with no number and then reinstalls the deferred
                        // breakpoints and the watchpoints. These commands run on the job thread.
                        case 'g':
                            message = "suspended$reset"; //$NON-NLS-1$
                            sendCommand(new ChipOnClearBreakpointCommand(null));
                            installDeferredBreakpoints();
                            installWatchPoints();
                            break;
                        // debuggerStarted writes 'h' once startup and breakpoint installation are
                        // done, so the session is reported as suspended by the client.
                        case 'h':
                            message = "suspended$client"; //$NON-NLS-1$
                            break;
                        case 'm':
                            message = "manual$manual"; //$NON-NLS-1$
                            break;
                        case 'n':
                            message = "suspended$stepover"; //$NON-NLS-1$
                            break;
                        case 'o':
                            message = "run$stepover"; //$NON-NLS-1$
                            break;
                        case 'q':
                            message = "stoped$client"; //$NON-NLS-1$
                            break;
                        case 'r':
                            message = "run$client"; //$NON-NLS-1$
                            break;
                        case 's':
                            message = "run$stepinto"; //$NON-NLS-1$
                            break;
                        case 'u':
                            message = "run$stepout"; //$NON-NLS-1$
                            break;
                        default:
                            break;
                    }//switch
                    if (message != null) {
                        System.err.println("message  = " + message);//$NON-NLS-1$

                        // A suspend after step into marks the thread's step data as runnable. A
                        // client suspend clears both of the thread's flags.
                        if (message.trim().startsWith("suspended$stepinto")) //$NON-NLS-1$ 
                        {
                            fThread.setCanRunStepData(true);
                        }
                        if (message.trim().startsWith("suspended$client")) //$NON-NLS-1$ 
                        {
                            fThread.setCanRunStepSuspendData(false);
                            fThread.setCanRunStepData(false);
                        }

                        ChiponEvent event = null;
                        try {
                            message = message.trim();
                            // An empty string ends the job with OK status and stops all further
                            // event dispatch.
                            if ("".equalsIgnoreCase(message) || message == null) //$NON-NLS-1$
                            {
                                return Status.OK_STATUS;
                            }
                            // A string that fails to parse is logged to the plugin log, and the
                            // loop goes on to the next character without delivering anything.
                            event = ChiponEvent.parseEvent(message);
                        } catch (IllegalArgumentException e) {
                            DebugCoreActivator.getDefault().getLog().log(
                                    new Status(IStatus.ERROR, "com.cylano.debug.core", "Error parsing Chipon event", e));//$NON-NLS-1$
                            continue;
                        }

                        Object[] listeners = fEventListeners.toArray();
                        for (int i = 0; i < listeners.length; i++) {
                            ((IChiponEventListener) listeners[i]).handleEvent(event);
                        }
                    }
                } catch (Exception e) {
                    // Any other exception, including one thrown from a listener, writes an error
                    // message and ends the session. debuggerTerminated sets the terminated flag,
                    // so the loop stops after this pass.
                    WriteMessage.getDefault().writeErrMessage(Messages.ChiponDebugTarget_22);
                    debuggerTerminated();
                } finally {
                    lock.unlock();
                }
            }

            return Status.OK_STATUS;
        }
    }

    /**
     * @return the debugMode
     */
    public int getDebugMode() {
        return debugMode;
    }

    /**
     * @param debugMode the debugMode to set
     */
    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Leaves the pipes, streams, thread and process unset, so none of the session methods can be
     * used on an object built this way.
     */
    public ChiponDebugTarget(IDebugTarget target) {
        super(target);
    }

    /**
     * The order matters. The pipe and the self-listener are set up first, the job is scheduled and
     * then blocks on the pipe, and the thread and properties are prepared after that. Writing 'a'
     * last ensures fThread exists when debuggerStarted runs on the job thread.
     */
    public ChiponDebugTarget(ILaunch launch, Process proc, IProject project, String chipver) throws CoreException, IOException {
        super(null);

        if (chipver != null) {
            ChipVer = chipver;
        }
        gdbId = null;
        fLaunch = launch;
        fProject = project;

        this.proc = proc;

        // The PipedReader is connected to out here, so characters written to out reach
        // fEventReader.
        this.out = new java.io.PipedWriter();
        this.fEventReader = new java.io.PipedReader(out);
        this.messages = new ArrayList<String>();

        addEventListener(this);

        try {
            // Waits one second before attaching to the process's streams. An interruption simply
            // cuts the wait short.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }

        this.fRequestWriter = new PrintWriter(proc.getOutputStream());
        this.fRequestReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

        fEventDispatch = new EventDispatchJob();
        fEventDispatch.schedule();

        IBreakpointManager breakpointManager = getBreakpointManager();
        breakpointManager.addBreakpointListener(this);
        breakpointManager.addBreakpointManagerListener(this);

        this.fMemoryBlock = new ChiponMemoryBlock(this);

        this.fThread = new ChiponThread(this);
        fThread.setIsNeedLoadDisassembly(true);

        ProjectPropertyManager pm = ProjectPropertyManager.getPropertyManager(fProject);
        ChipOnProjectProperties projectProperties = pm.getProjectProperties();
        // Run-mode rules: a non-zero debug mode, meaning the simulator, always runs with run mode
        // 0. buildConnection reads the same values again, so property edits made after
        // construction still apply.
        this.debugMode = projectProperties.getFdebugMode();
        this.debugRunMode = projectProperties.getFdebugRunMode();
        if (this.debugMode != 0) {
            this.debugRunMode = 0;
        }
        // PipedWriter accepts a char as an int. The job thread reads it as the start event.
        this.out.write('a');
        this.messages.add("debuggerStarted");//$NON-NLS-1$

    }

    /**
     * Returns "ASMProject" only for the managed project type with id
     * com.cylano.chiponide.core.projectType.s. It returns "CProject" both for any other type and
     * when the project has no managed build info.
     */
    public String getProjectType() {
        IManagedBuildInfo bi = ManagedBuildManager.getBuildInfo(fProject);
        if (bi == null) {
            return "CProject";
        }
        IManagedProject managedProject = bi.getManagedProject();
        String type = managedProject.getProjectType().getId();
        if (type.equals("com.cylano.chiponide.core.projectType.s")) {
            return "ASMProject";
        }
        return "CProject";
    }

    /**
     * These setup lines go straight to gdb without the kfcmd handshake, so no reply is read for
     * them here. Their output is left for the first sendRequest's drain loop.
     */
    private boolean buildConnection() throws DebugException {
        fRequestWriter.println("set confirm off");// 关闭交互信息
        fRequestWriter.flush();

        fRequestWriter.println("set pagination off");
        fRequestWriter.flush();

        // With step-mode off, gdb steps over functions that have no line information instead of
        // stopping inside them.
        fRequestWriter.println("set step-mode off");
        fRequestWriter.flush();

        fRequestWriter.println("set print elements 1024");
        fRequestWriter.flush();  // gdb默认最多打印数组或字符串的200项，改为1024项
        // Makes gdb print each repeated array element rather than folding runs into a "<repeats N
        // times>" note.
        fRequestWriter.println("set print repeats unlimited");
        fRequestWriter.flush();


        ProjectPropertyManager pm = ProjectPropertyManager.getPropertyManager(fProject);
        ChipOnProjectProperties projectProperties = pm.getProjectProperties();
        this.debugMode = projectProperties.getFdebugMode();
        this.debugRunMode = projectProperties.getFdebugRunMode();
        if (this.debugMode != 0) {
            this.debugRunMode = 0;
        }

        String libpath = SystemPathHelper.getPath(ChipOnPath.CHIPON_SCRIPTPATHPATH, false, fProject).toOSString();
        String chipName = TargetHexFileMonitorUtil.getchipName(fProject);
        // A debug speed that is not a decimal number throws NumberFormatException. That exception
        // leaves through handleEvent and is caught by the dispatch job, which terminates the
        // session.
        int debugSpeed = Integer.parseInt(projectProperties.getfDebugSpeed());
        String portName = DeviceManager.portName;
        // Falls back to "5" when no power setting is stored.
        String power = getChiponPower();

        ChiponCommandResult connectResult;
        if (debugMode == 0)
        {
            // The deadline is an absolute time, 5000 ms after now. If the connect command is still
            // blocked when the deadline passes, the watchdog kills gdb. After sendCommand returns,
            // the result is forced to failure with code 0xA1 when the watchdog flagged the
            // timeout.
            TimeOutThread watchdog = new TimeOutThread(System.currentTimeMillis() + 5000);//添加超时判断
            watchdog.start();

            if (Platform.getOS().equals("win32")) {
                // The backslashes are doubled here in the same way as in the --arch path below,
                // and the port name is put after a Windows device-namespace prefix.
                portName = "\\\\\\\\.\\\\" + portName;
            }
            String DebugServerFile = "";
            if (Platform.getOS().equals("win32")) {
                // Example: libpath C:\x\scripts and chip ABC give --arch="C:\\x\\scripts\\ABC.def"
                // with doubled backslashes. On other systems the path is quoted as it stands,
                // joined by the platform separator.
                DebugServerFile = "--arch=\"" + libpath.replace("\\", "\\\\") + "\\\\" + chipName + ".def\"";
            } else {
                DebugServerFile = "--arch=\"" + libpath + File.separator + chipName + ".def\"";
            }
            // Argument formats: speed goes out in decimal, while the range code and run mode go
            // out in hex. For example, run mode 1 with range code 26 sends "1" and "1a".
            connectResult = sendCommand(new ChiponConnectCommand(portName, power, Integer.toString(debugSpeed), Integer.toHexString(ChipRangeCode), Integer.toHexString(debugRunMode), ChipVer, DebugServerFile));

            watchdog.setStop = true;
            if (watchdog.isWatchTimeOut) {
                connectResult.errorCode = "0xA1";
                connectResult.resultText = "failed";
            }
            // Any result text other than exactly "success" ends the session. The error code goes
            // to HandleError, and gdb is killed. requestFailed then throws a DebugException, which
            // handleEvent reports.
            if (!connectResult.resultText.equals("success")) {// 如果调试器连接失败
                HandleError.getDefault().handleMessage(connectResult.errorCode, connectResult.resultout);
                debuggerTerminated();
                try {
                    fThread.KillGdbforExit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestFailed("Request failed: Debugger unconnection.  please retry", null);// $NON-NLS-1$
                return false;
            }
        } else {
            TimeOutThread watchdog = new TimeOutThread(System.currentTimeMillis() + 5000);//添加超时判断
            watchdog.start();
            String DebugServerFile = "";
            if (Platform.getOS().equals("win32")) {
                DebugServerFile = "--arch=\"" + libpath.replace("\\", "\\\\") + "\\\\" + chipName + ".def\"";
            } else {
                DebugServerFile = "--arch=\"" + libpath + File.separator + chipName + ".def\"";
            }
            // Builds, for example, "target kf32sim --arch="…/ABC.def" --kfinstruct=kf32r
            // --kfprint". No port, power or speed is used for the simulator.
            connectResult = sendCommand(new ChiponCustomCommand("target kf32sim " + DebugServerFile + " --kfinstruct=" + ChipVer + " --kfprint"));
            watchdog.setStop = true;
            if (watchdog.isWatchTimeOut) {
                connectResult.errorCode = "0xA1";
                connectResult.resultText = "failed";
            }
            if (!connectResult.resultText.equals("success")) {// 如果调试器连接失败
                HandleError.getDefault().handleMessage(connectResult.errorCode, connectResult.resultout);
                debuggerTerminated();
                try {
                    fThread.KillGdbforExit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestFailed("Request failed: Debugger unconnection.  please retry", null);// $NON-NLS-1$
                return false;
            }
        }

        // Runs only after a successful connect. A failed load also ends the session, and
        // debuggerTerminated kills gdb.
        ChiponCommandResult loadResult = sendCommand(new ChiponCustomCommand("load"));
        if (!loadResult.resultText.equals("success")) {
            HandleError.getDefault().handleMessage(loadResult.errorCode, loadResult.resultout);
            debuggerTerminated();
            requestFailed(Messages.ChiponDebugTarget_61, null);
            return false;
        }
        return true;
    }

    /**
     * Exposes the event pipe so that other code can inject event characters into the dispatch job.
     */
    public PipedWriter getPipedWriter() {
        return out;
    }

    /*
     * 加上了同步，是为了控制gdb后台指令发送顺序和接收顺序相同，如果未加同步则可能会发生发送和接收顺序错位，对调试结果造成很大影响
     */
    private synchronized List sendRequest(String request) throws DebugException, java.io.IOException {
        // Protocol: the request is written, then "kfcmd", and lines are read until one containing
        // "operand done". The flag stays set for the whole read, so breakpoint changes attempted
        // meanwhile are refused.
        isDebugRevBusy = true;
        setSendTimeOut = false;
        if (isLog) {
            try {
                // The first request also drains gdb's startup output. It prints each line and
                // stops after the first line, other than the very first one, that ends with
                // "done.".
                String log = fRequestReader.readLine();
                while (log != null) {
                    if (isConsolePrintDebugMessage) {
                        System.out.println(log);
                    }
                    if (log.trim().contains("current process's pid:"))// 获取当前进程号
                    {
                        // Takes the text after the first colon, trimmed. For example, "current
                        // process's pid: 1234" gives "1234".
                        gdbId = log.substring(log.indexOf(":") + 1).trim();
                    }
                    log = fRequestReader.readLine();
                    if (log != null && log.trim().endsWith("done."))// 循环读取GDB输出信息，一直读取到"done."为止
                    {
                        break;
                    }
                }

                // The drain is switched off only once a "done." line has been seen. If the stream
                // ends first, the next request drains again.
                if (log != null) {
                    System.out.println(log);
                    isLog = false;
                }
            } catch (java.io.IOException e) {
                requestFailed("Request failed!", null); //$NON-NLS-1$
            }
        }

        if (isConsolePrintDebugMessage) {
            System.out.println(Messages.ChiponDebugTarget_62 + request);   //$NON-NLS-1$
        }

        fRequestWriter.println(request);
        fRequestWriter.flush();

        // "kfcmd" follows every request so that gdb emits the "operand done" line that ends the
        // reply loop below.
        fRequestWriter.println("kfcmd");// 设置gdb后台的下一步操作
        fRequestWriter.flush();
        boolean isHaveOK_Hidden = false;
        try {
            List<String> dataResult = new ArrayList<String>();
            String retVal = fRequestReader.readLine();
            // A first line that is already the end marker means the command produced no output,
            // and it counts as success further down.
            if ((retVal != null) && (retVal.contains("operand done"))) {
                isHaveOK_Hidden = true;
                if (isConsolePrintDebugMessage) {
                    System.out.println("response = " + retVal);     //$NON-NLS-1$
                }
            }
            while (retVal != null && !retVal.contains("operand done")) //$NON-NLS-1$
            {
                // Oscilloscope lines, with or without a "(gdb) " prefix, are kept out of the
                // result. When a 17th line is added, the oldest is removed.
                if ((retVal.startsWith("figure_oscillographdata:")) || (retVal.startsWith("(gdb) figure_oscillographdata:"))) {
                    figure_oscillograph.add(retVal);
                    if (figure_oscillograph.size() > 16) {
                        figure_oscillograph.remove(0);
                    }
                } else {
                    if (isConsolePrintDebugMessage) {
                        System.out.println("response = " + retVal);     //$NON-NLS-1$
                    }
                    dataResult.add(retVal);
                }
                retVal = fRequestReader.readLine();

                // A null line leaves through the while test after continue, so a closed stream
                // ends the loop just as the marker does.
                if (retVal == null || retVal.indexOf("operand done") == -1)//$NON-NLS-1$
                {
                    if (setSendTimeOut) {
                        if (isConsolePrintDebugMessage) {
                            System.out.println("response = Err In Debugger Process ,TimeOut\n");//$NON-NLS-1$
                        }
                    }
                    continue;
                }
                if (isConsolePrintDebugMessage) {
                    System.out.println("response = " + retVal);     //$NON-NLS-1$
                }
                break;
            }
            // An empty result is replaced by a synthetic one: "kf32command success" when the
            // marker came first, or else a fail line with error 0xA0. Replies made only of
            // oscilloscope lines therefore count as failures.
            if (dataResult == null || dataResult.size() < 1) {
                if (!isHaveOK_Hidden) {
                    dataResult.add("kf32command fail");
                    dataResult.add("Errorno:0xA0,Err In Debugger Process");
                } else {
                    dataResult.add("kf32command success");
                }
            }
            isDebugRevBusy = false;

            return dataResult;
        } catch (java.io.IOException e) {
            isDebugRevBusy = false;
            // requestFailed throws a DebugException, so this path ends in sendCommand's catch,
            // which returns null.
            requestFailed("Request failed: " + request, e); //$NON-NLS-1$
            isDebugRevBusy = false;
            return null;
        }
    }

    /**
     * Holds both this target's monitor and proc's monitor for the whole exchange. The command
     * builds the request text and parses the returned lines. Either exception prints a trace and
     * yields null, which the callers here go on to cast or dereference.
     */
    @Override
    public synchronized ChiponCommandResult sendCommand(ChiponCommand command) {
        synchronized (proc) {
            try {
                return command.createResult(sendRequest(command.getfRequest()));
            } catch (DebugException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.ITerminate#canTerminate()
     */
    public boolean canTerminate() {
        if (isTerminated()) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.ITerminate#isTerminated()
     */
    @Override
    public boolean isTerminated() {
        return fTerminated;
    }

    private synchronized void setTerminated(boolean terminated) {
        fTerminated = terminated;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.ITerminate#terminate()
     */
    public void terminate() throws DebugException {
        // Unlike debuggerTerminated, this method fires no debug events and keeps the listeners
        // registered. It clears the oscilloscope data, terminates the thread and sets the flag.
        figure_oscillograph.clear();
        getThread().terminate();
        fTerminated = true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.ISuspendResume#canResume()
     */
    public boolean canResume() {
        if (isTerminated() || !isSuspended()) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.ISuspendResume#canSuspend()
     */
    public boolean canSuspend() {
        if (isTerminated() || isSuspended()) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.ISuspendResume#isSuspended()
     */
    public boolean isSuspended() {
        // Before the constructor has created the thread, the target reports that it is not
        // suspended.
        if (fThread != null) {
            return getThread().isSuspended();
        }
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.ISuspendResume#resume()
     */
    public void resume() throws DebugException {
        getThread().resume();
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.ISuspendResume#suspend()
     */
    public void suspend() throws DebugException {
        getThread().suspend();
    }

    /**
     * Runs synchronously on the caller's thread with no watchdog. It plants the entry breakpoint
     * for the current run mode, runs to it, removes it and reinstalls breakpoints. The 'g' then
     * makes the dispatch job clear everything and reinstall both breakpoints and watchpoints
     * before it reports suspended$reset.
     */
    public void reset() {                      // 重新运行到入口断点并重装断点
        String entryBreakpointNo = setMain(debugRunMode);
        fileLocationCommandResult = (ChiponStopLocationCommandResult) sendCommand(new ChiponRunCommand());
        // 清除main断点；
        sendCommand(new ChipOnClearBreakpointCommand(entryBreakpointNo));
        installDeferredBreakpoints();
        try {

            out.write("g");
        } catch (java.io.IOException e1) {
        }

    }

    public void installBreakPoint(IBreakpoint breakpoint) {
        try {
            // Because && binds tighter than ||, this reads as (enabled and manager enabled) or not
            // registered. Any other breakpoint only gets its target set and is not sent to gdb.
            if (breakpoint.isEnabled() && getBreakpointManager().isEnabled() || !breakpoint.isRegistered()) {
                if (breakpoint instanceof ChiponAddrBreakpoint) {
                    ChiponAddrBreakpoint addrBreakpoint = (ChiponAddrBreakpoint) breakpoint;
                    Set<String> addrSet = ChiponThread.locationData.keySet();
                    // An address breakpoint is checked against the listing map filled by
                    // getLocationData, whose keys look like "0x1a0". "0x1A0" lowercases to a
                    // match. An address that is not in the map disables the breakpoint without
                    // sending anything.
                    if (!addrSet.contains(addrBreakpoint.getAddress().toLowerCase())) {
                        breakpoint.setEnabled(false);
                        return;
                    }
                }
                IChiponBreakpoint chiponBreakpoint = (IChiponBreakpoint) breakpoint;
                String result = chiponBreakpoint.install(this);
                // A result that is null or not "success", compared trimmed and ignoring case,
                // disables a line or address breakpoint so the UI shows it as not installed.
                if (result == null || !result.trim().equalsIgnoreCase("success")) {
                    if (chiponBreakpoint instanceof ChiponLineBreakpoint) {
                        breakpoint.setEnabled(false);
                    } else if (chiponBreakpoint instanceof ChiponAddrBreakpoint) {
                        breakpoint.setEnabled(false);
                    }
                }
            } else {
                IChiponBreakpoint chiponBreakpoint = (IChiponBreakpoint) breakpoint;
                chiponBreakpoint.SetDebugTarget(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.IBreakpointListener#breakpointAdded(org.eclipse.debug.core.model.IBreakpoint)
     */
    public void breakpointAdded(IBreakpoint breakpoint) {
        // While a reply is being read, the addition is not sent. An error message is written and
        // the breakpoint is left as it is.
        if (isDebugRevBusy) {
            WriteMessage.getDefault().writeErrMessage(Messages.ChiponDebugTarget_76);
            return;
        }
        if (supportsBreakpoint(breakpoint)) {
            try {
                if (breakpoint.isEnabled() && getBreakpointManager().isEnabled() || (!breakpoint.isRegistered())) {
                    // Unlike installBreakPoint, a failed install does not disable the breakpoint,
                    // since both branches simply return.
                    String result = ((IChiponBreakpoint) breakpoint).install(this);
                    // A null result throws here, and the catch below reports it.
                    if (result.contains("success")) {//$NON-NLS-1$
                        return;
                    }
                    return;
                }
            } catch (Exception e) {
                System.out.print(Messages.ChiponDebugTarget_77);
            }
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.IBreakpointListener#breakpointRemoved(org.eclipse.debug.core.model.IBreakpoint, org.eclipse.core.resources.IMarkerDelta)
     */
    public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
        if (isDebugRevBusy) {
            WriteMessage.getDefault().writeErrMessage(Messages.ChiponDebugTarget_78);
            return;
        }
        if (supportsBreakpoint(breakpoint)) {
            try {
                // Only line and address breakpoints are removed from gdb. Other supported kinds
                // are ignored here.
                if (breakpoint instanceof ChiponLineBreakpoint) {
                    ChiponLineBreakpoint chiponLineBreakpoint = (ChiponLineBreakpoint) breakpoint;
                    chiponLineBreakpoint.remove(this);
                } else if (breakpoint instanceof ChiponAddrBreakpoint) {
                    ChiponAddrBreakpoint addrBreakpoint = (ChiponAddrBreakpoint) breakpoint;
                    addrBreakpoint.remove(this);
                }

            } catch (Exception e) {
                System.out.print(Messages.ChiponDebugTarget_79);
            }
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.IBreakpointListener#breakpointChanged(org.eclipse.debug.core.model.IBreakpoint, org.eclipse.core.resources.IMarkerDelta)
     */
    public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IDisconnect#canDisconnect()
     */
    public boolean canDisconnect() {
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IDisconnect#disconnect()
     */
    public void disconnect() throws DebugException {

    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IDisconnect#isDisconnected()
     */
    public boolean isDisconnected() {
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IMemoryBlockRetrieval#supportsStorageRetrieval()
     */
    public boolean supportsStorageRetrieval() {
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.DebugElement#getDebugTarget()
     */
    @Override
    public IDebugTarget getDebugTarget() {
        return this;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IDebugElement#getLaunch()
     */
    public ILaunch getLaunch() {
        return fLaunch;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IMemoryBlockRetrieval#getMemoryBlock(long, long)
     */
    public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
        return fMemoryBlock;
    }

    public ChiponThread getThread() {
        return fThread;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IDebugTarget#getName()
     */
    public String getName() throws DebugException {
        return "ChipON";
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IDebugTarget#supportsBreakpoint(org.eclipse.debug.core.model.IBreakpoint)
     */
    public boolean supportsBreakpoint(IBreakpoint breakpoint) {
        // A breakpoint qualifies when the session is live, the model id matches, the launch names
        // a program in chipon.debugModel.ATTR_CHIP_PROGRAM, and a resource exists. That resource
        // is the source file for a line breakpoint, or the marker's resource for any other
        // breakpoint. A CoreException yields false.
        if (isTerminated() || !breakpoint.getModelIdentifier().equals(
                getModelIdentifier())) {
            return false;
        }
        try {
            String program = getLaunch().getLaunchConfiguration().getAttribute("chipon.debugModel.ATTR_CHIP_PROGRAM", (String) null);
            if (program == null) {
                return false;
            }

            IResource resource = null;

            if (breakpoint instanceof ChiponLineBreakpoint) {
                ChiponLineBreakpoint lineBreakpoint = (ChiponLineBreakpoint) breakpoint;
                resource = lineBreakpoint.getfSourceFile();
            } else {
                IMarker marker = breakpoint.getMarker();
                if (marker != null) {
                    resource = marker.getResource();
                }
            }
            if (resource == null) {
                return false;
            }

            return true;
        } catch (CoreException e) {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.IBreakpointManagerListener#breakpointManagerEnablementChanged(boolean)
     */
    public void breakpointManagerEnablementChanged(boolean enabled) {
        // Replays every breakpoint of this model through breakpointAdded or breakpointRemoved.
        // Each of those checks the busy flag again for every breakpoint.
        if (isDebugRevBusy) {
            WriteMessage.getDefault().writeErrMessage(Messages.ChiponDebugTarget_81);
            return;
        }
        IBreakpoint[] breakpoints = getBreakpointManager().getBreakpoints(getModelIdentifier());
        for (int i = 0; i < breakpoints.length; i++) {
            if (enabled) {
                breakpointAdded(breakpoints[i]);
            } else {
                breakpointRemoved(breakpoints[i], null);
            }
        }
    }

    protected IBreakpointManager getBreakpointManager() {
        if (DebugPlugin.getDefault() != null) {
            return DebugPlugin.getDefault().getBreakpointManager();
        }
        return null;
    }

    public void removeEventListener(IChiponEventListener listener) {
        fEventListeners.remove(listener);
    }

    /**
     * The check and the add happen under the list's lock, so a listener is never registered twice.
     */
    public void addEventListener(IChiponEventListener listener) {
        synchronized (fEventListeners) {
            if (!fEventListeners.contains(listener)) {
                fEventListeners.add(listener);
            }
        }

    }

    public String getGdbID() {
        return gdbId;
    }

    /**
     * Watchdog for one blocking command. It wakes every 100 ms until the caller sets setStop. For
     * example, a 5000 ms deadline allows about 50 wake-ups. If killing gdb throws, setStop is set,
     * which also ends the loop.
     */
    public class TimeOutThread extends Thread {
        long timeoutvalue;
        volatile boolean setStop;
        volatile boolean isWatchTimeOut;

        TimeOutThread(long timeout) {
            this.timeoutvalue = timeout;
            this.setStop = false;
            this.isWatchTimeOut = false;

        }

        @Override
        public void run() {
            while (setStop == false) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                if (System.currentTimeMillis() > timeoutvalue) {
                    try {
                        // The caller sets setStop before it reads isWatchTimeOut: either it sees the
                        // timeout, or this sees the stop and leaves gdb alone.
                        isWatchTimeOut = true;
                        if (setStop) {
                            break;
                        }
                        WriteMessage.getDefault().writeMessage(Messages.ChiponDebugTarget_83);
                        WriteMessage.getDefault().writeMessage(Messages.ChiponDebugTarget_84);
                        fThread.KillGdbforExit();
                        break;
                    } catch (Exception e) {
                        setStop = true;
                    }
                }

            }

        }
    }

    /**
     * Runs on the dispatch job thread in this order: creation event, connect and load, listing
     * map, gdb pid, run to the entry breakpoint or step into, then install breakpoints and
     * watchpoints. Writing 'h' from this same thread works because the pipe buffers the character
     * until this handler returns and the job reads again.
     */
    private void debuggerStarted() throws DebugException {
        fireCreationEvent();
        System.out.print("@@@debugRunMode:\t" + debugRunMode + " \r\n");

        if (!buildConnection()) {
            return;
        } //防止出现构建连接超时或者失败后继续执行的操作
        getLocationData();
        if (Platform.getOS().equals("win32"))
        {
            if (gdbId == null) {
                try {
                    // Runs ps.exe from the tool's common directory and splits each trimmed line on
                    // whitespace. For example, "1234 1 … kf32-gdb" gives "1234". The last matching
                    // line wins, and any error leaves gdbId null.
                    Process process = Runtime.getRuntime().exec(
                            new String[]{SystemPathHelper.getPath(ChipOnPath.CHIPON_COMMON, false, fProject).toOSString() + File.separator + "ps.exe"});
                    InputStream is = process.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line = br.readLine();
                    if (line != null) {
                        line = line.trim();
                    }
                    while (line != null) {
                        System.out.println(line);
                        if (line.contains("kf32-gdb")) {//$NON-NLS-1$
                            String[] columns = line.split("\\s+");//$NON-NLS-1$
                            if (columns != null && columns.length > 1) {
                                gdbId = columns[0];
                            }
                        }
                        try {
                            line = br.readLine();
                            if (line != null) {
                                line = line.trim();
                            }
                        } catch (Exception e) {
                            line = null;
                        }
                    }
                    br.close();
                    is.close();
                } catch (Exception e) {
                }
                ;
            }
        } else if (Platform.getOS().equals("linux")) {
            if (gdbId == null) {
                // Asks gdb to run ps -C kf32-gdb through its shell command and takes the ppId
                // field of the parsed result.
                ChiponGdbIDCommandResult gdbResult = (ChiponGdbIDCommandResult) sendCommand(new ChiponGdbIDCommand("shell ps -C kf32-gdb"));
                gdbId = gdbResult.ppId;
            }
        } else {
            if (gdbId == null) {
                gdbId = null;
            }
        }

        System.out.println("get gdbId = " + gdbId);

        if (this.debugRunMode == 0 || this.debugRunMode == 1) {
            String entryBreakpointNo = setMain(this.debugRunMode);
            if (1 == debugMode) {
                fileLocationCommandResult = (ChiponStopLocationCommandResult) sendCommand(new ChiponSoftStartCommand());
            } else {
                // The main-run timeout property is in seconds. A value of "10" gives a deadline
                // 10000 ms from now, and a value that is not a number throws before the run
                // starts.
                TimeOutThread watchdog = new TimeOutThread(System.currentTimeMillis() + Integer.parseInt(ProjectPropertyManager.getPropertyManager(fProject).getProjectProperties().getfDebugMainTimeout()) * 1000);
                watchdog.start();

                long runstarttime = System.currentTimeMillis();

                fileLocationCommandResult = (ChiponStopLocationCommandResult) sendCommand(new ChiponRunCommand());
                watchdog.setStop = true;
                if (watchdog.isWatchTimeOut) {
                    fileLocationCommandResult.errorCode = "0xA1";
                    fileLocationCommandResult.resultText = "failed";
                } else {
                    // Integer division prints whole seconds, so 2500 ms shows as "1s" and 3999 ms
                    // as "3s".
                    System.out.print("run2main time:" + (System.currentTimeMillis() - runstarttime) / 1000 + "s\r\n");
                }
            }
            // A failed run reports the error and calls terminate. It returns before the entry
            // breakpoint is cleared or any user breakpoints are installed.
            if (fileLocationCommandResult.resultText.equals("failed")) {
                HandleError.getDefault().handleMessage(fileLocationCommandResult.errorCode, fileLocationCommandResult.resultout);
                terminate();
                return;
            }
            // Removes the temporary entry breakpoint by the number setMain returned, so it does
            // not stop later runs.
            sendCommand(new ChipOnClearBreakpointCommand(entryBreakpointNo)); // 清除入口断点
        } else if (this.debugRunMode == 2 || this.debugRunMode == 3) //$NON-NLS-1$
        {
            fThread.stepInto();
        }
        WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponDebugTarget_90);
        // Run modes outside 0 to 3 skip breakpoint installation and the 'h' suspend event.
        if (this.debugRunMode == 0 || this.debugRunMode == 1 || this.debugRunMode == 2 || this.debugRunMode == 3) {
            installDeferredBreakpoints();
            installWatchPoints();
            try {
                out.write('h');
            } catch (java.io.IOException e1) {
            }
        }
    }


    /**
     * Only watchpoints flagged by isNowValue are set again, on the current thread. This is called
     * after startup and after each reset event.
     */
    private void installWatchPoints() {
        if (ChiponThread.watchpointDatas == null || ChiponThread.watchpointDatas.size() == 0) {
            return;
        }
        for (ChiponWatchpointData data : ChiponThread.watchpointDatas) {
            if (data.isNowValue()) {
                data.setWatchPoint(getThread());
            }
        }
    }

    public ChiponStopLocationCommandResult getLocationCommandResult() {
        return fileLocationCommandResult;
    }

    /**
     * Plants a breakpoint at "startup" when the run mode is 1 and at "main" otherwise. It returns
     * the breakpoint number as text so the caller can clear it afterwards.
     */
    private String setMain(int debugRunMode) {
        // 插断点
        ChiponBreakpointCommandResult result;
        if (debugRunMode == 1) {
            result = (ChiponBreakpointCommandResult) sendCommand(new ChiponBreakpointCommand("startup"));//$NON-NLS-1$
        } else {
            result = (ChiponBreakpointCommandResult) sendCommand(new ChiponBreakpointCommand("main"));//$NON-NLS-1$
        }

        return result.pointNo + "";//$NON-NLS-1$
    }

    /**
     * Installs every breakpoint registered for this model through installBreakPoint. Unlike
     * breakpointAdded, it ignores the busy flag.
     */
    private void installDeferredBreakpoints() {
        IBreakpoint[] breakpoints = getBreakpointManager().getBreakpoints(getModelIdentifier());
        for (int i = 0; i < breakpoints.length; i++) {
            installBreakPoint(breakpoints[i]);
        }
    }

    /* (non-Javadoc)
     * @see com.cylano.debug.core.model.IChiponEventListener#handleEvent(com.cylano.debug.core.protocol.ChiponEvent)
     */
    @Override
    public void handleEvent(ChiponEvent event) {
        // A failed connection or load has already ended the session and throws here, so the
        // thread is not started for it.
        if (event instanceof ChiponDebuggerStartedEvent) {
            try {
                debuggerStarted();
            } catch (DebugException e) {
                WriteMessage.getDefault().writeErrMessage(Messages.ChiponDebugTarget_94);
                return;
            }
            started();
            setTerminated(false);
        } else if (event instanceof ChiponDebuggerRunEvent) {
            debuggerRun((ChiponDebuggerRunEvent) event);
        } else if (event instanceof ChiponDebuggerSuspendedEvent) {
            debuggerSuspended((ChiponDebuggerSuspendedEvent) event);
        } else if (event instanceof ChiponTerminatedEvent) {
            debuggerTerminated();
        }
    }

    /**
     * The thread is started only after debuggerStarted returns without throwing.
     */
    private void started() {
        // Switch to running state.
        setTerminated(false);
        fThread.start();
    }

    /**
     * Sends a resume event whose detail comes from the event's reason. setDebuggerSuspended does
     * nothing.
     */
    private void debuggerRun(ChiponDebuggerRunEvent event) {
        //Remove suspended state from ChipON and switch to
        // running state.
        setDebuggerSuspended(false);
        fireResumeEvent(calcDetail(event.fReason));
    }

    private void debuggerSuspended(ChiponDebuggerSuspendedEvent event) {
        // Switch to suspended state.
        setDebuggerSuspended(true);
        fireSuspendEvent(calcDetail(event.fReason));
    }

    /**
     * Sets the flag first, so the dispatch loop stops after the current event. It then fires
     * suspend, change and resume events with TERMINATE detail, followed by the terminate event,
     * unregisters from the breakpoint manager and the event list, and kills gdb. Failures in the
     * last two steps are ignored.
     */
    public void debuggerTerminated() {
        // Remove this listener and dispose the associated event listener.
        setTerminated(true);
        fireSuspendEvent(DebugEvent.TERMINATE);
        fireChangeEvent(DebugEvent.TERMINATE);
        fireResumeEvent(DebugEvent.TERMINATE);
        fireTerminateEvent();

        try {
            IBreakpointManager breakpointManager = getBreakpointManager();
            breakpointManager.removeBreakpointListener(this);
            breakpointManager.removeBreakpointManagerListener(this);
        } catch (Exception e) {
        }
        removeEventListener(this);

        try {
            fThread.KillGdbforExit();
        } catch (Exception e) {
        }
    }

    private void setDebuggerSuspended(boolean suspended) {
    }

    /**
     * Maps the text after the $ in an event string to an Eclipse detail code. For example,
     * "suspended$stepout" has reason "stepout" and gives STEP_RETURN, and "drop" also gives
     * STEP_RETURN. Unknown reasons such as "reset" or "manual" give UNSPECIFIED.
     */
    private int calcDetail(String reason) {
        if (reason.equals("breakpoint") || reason.equals("watch")) {
            return DebugEvent.BREAKPOINT;
        } else if (reason.equals("stepover")) {
            return DebugEvent.STEP_OVER;
        } else if (reason.equals("stepinto")) {
            return DebugEvent.STEP_INTO;
        } else if (reason.equals("stepout")) {
            return DebugEvent.STEP_RETURN;
        } else if (reason.equals("drop")) {
            return DebugEvent.STEP_RETURN;
        } else if (reason.equals("client")) {
            return DebugEvent.CLIENT_REQUEST;
        } else if (reason.equals("event")) {
            return DebugEvent.BREAKPOINT;
        } else {
            return DebugEvent.UNSPECIFIED;
        }
    }

    /**
     * Returns an empty array before the thread exists and a single-element array afterwards.
     */
    public IThread[] getThreads() throws DebugException {
        if (fThread == null) {
            return new IThread[0];
        } else {
            synchronized (fThread) {
                return new IThread[]{fThread};
            }
        }
    }

    public boolean hasThreads() throws DebugException {

        if (fThread != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns "5" when the project, its property manager, its properties or the stored value is
     * missing, or when the value is empty.
     */
    private String getChiponPower() {
        String power = null;
        if (fProject != null) {
            ProjectPropertyManager fPropertiesManager = ProjectPropertyManager.getPropertyManager(fProject);
            if (fPropertiesManager != null) {
                ChipOnProjectProperties properties = fPropertiesManager.getProjectProperties();
                if (properties != null) {
                    power = properties.getfChipPower();
                }
            }
        }
        if (power == null || "".equals(power)) {
            return "5";
        }
        return power;
    }

    /**
     * No IProcess is exposed for the gdb child, so this always returns null.
     */
    public IProcess getProcess() {
        return null;
    }

    /**
     * Reads <config name>/<artifact base name>.lst from the project. Missing build info, a missing
     * file or a macro error returns early and keeps the previous ChiponThread.locationData.
     */
    public void getLocationData() {
        IManagedBuildInfo bi = ManagedBuildManager.getBuildInfo(fProject);
        if (bi == null) {
            return;
        }

        IConfiguration buildcfg = bi.getDefaultConfiguration();
        String cfgName = buildcfg.getName();
        IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
        File asmFile;
        try {
            String buildArtifactName = provider.getMacro("BuildArtifactFileBaseName", IBuildMacroProvider.CONTEXT_CONFIGURATION, buildcfg, true).getStringValue();
            // Resolves any macros inside the base name. For example, an artifact "app" in
            // configuration "Debug" gives the file Debug/app.lst.
            buildArtifactName = provider.resolveValue(buildArtifactName, "", " ", IBuildMacroProvider.CONTEXT_CONFIGURATION, buildcfg);
            String buildExtension = "lst";//$NON-NLS-1$
            String fileName = buildArtifactName + "." + buildExtension;
            IFile tmpFile = fProject.getFile(cfgName + "/" + fileName);
            if (tmpFile == null || tmpFile.exists() == false) {
                return;
            }
            asmFile = new File(tmpFile.getLocation().toOSString().toString());
        } catch (BuildMacroException e1) {
            return;
        }

        if (asmFile != null) {
            BufferedReader br = null;
            String text;
            int lineNumber = 0;
            Pattern pattern = Pattern.compile("^[0-9a-fA-F]+:.+");
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(
                        asmFile)));

                text = br.readLine();
                lineNumber = 1;

                Map<String, Integer> locationData = new HashMap<String, Integer>();
                while (text != null) {
                    Matcher matcher = pattern.matcher(text.trim());
                    if (matcher.matches()) {
                        String[] parts = text.trim().split(":");
                        locationData.put("0x" + parts[0], lineNumber);
                    }
                    text = br.readLine();
                    lineNumber++;
                }
                // The whole static map is replaced only after the file has been read to the end.
                // An IOException keeps the old map.
                ChiponThread.locationData = locationData;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public IProject getfProject() {
        return fProject;
    }

    /**
     * Reports the shared static flag, so it is true while any target is reading a gdb reply.
     */
    public boolean isBusy() throws DebugException {
        return isDebugRevBusy;
    }
}
