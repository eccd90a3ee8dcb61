package com.cylano.debug.core.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cylano.chiponide.core.paths.ChipOnPath;
import com.cylano.chiponide.core.paths.SystemPathHelper;
import com.cylano.debug.core.model.ChiponCurrencyRegisterData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponWatchpointData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The real command classes against the kf32-gdb stand-in, started as the launch delegate starts
 * it (/bin/sh -c, working directory the tool folder) and framed as ChiponDebugTarget.sendRequest
 * frames each request. Must run inside the shared lock /tmp/kf32-cycle.lock.
 */
public class ProtocolSessionTest {

	/**
	 * The /bin/sh process, not the debugger; the debugger is one of its descendants.
	 */
	private Process process;
	private PrintWriter writer;
	private BufferedReader reader;
	/**
	 * Text after the banner's "pid:" colon; it stays null when no banner line carries a pid, and
	 * killDebugger then skips the forced kill.
	 */
	private String gdbId;

	@Before
	public void startDebugger() throws IOException {
		File stubs = new File("../stubs").getCanonicalFile();
		System.setProperty("com.cylano.chiponide.toolsPath", new File(stubs, "kf32-gdb").getPath());
		String tools = SystemPathHelper.getPath(ChipOnPath.CHIPON_COMMON, false, null).toOSString();
		String elf = new File(stubs, "sample/Debug/sample.elf").getPath();
		// Both paths are quoted inside the sh -c string, so spaces in folder names survive the
		// shell's word splitting.
		String[] commandLine = { "/bin/sh", "-c", "\"" + tools + File.separator + "kf32-gdb\" \"" + elf + "\"" };
		process = new ProcessBuilder(commandLine).directory(new File(tools)).start();
		writer = new PrintWriter(process.getOutputStream());
		reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// buildConnection's unframed settings; any output would spoil the first reply
		for (String setting : new String[] { "set confirm off", "set pagination off", "set step-mode off",
				"set print elements 1024", "set print repeats unlimited" }) {
			// No "kfcmd" follows these lines, so they are not framed and no "operand done" is
			// expected for them; nothing is sent until the flush.
			writer.println(setting);
		}
		writer.flush();
		// banner, drained as sendRequest drains it before the first request
		String log = reader.readLine();
		// Reads until a line after the first ends with "done.". The first line is checked only for
		// the pid, and end of stream leaves log null.
		while (log != null) {
			if (log.trim().contains("current process's pid:")) {
				// Example: "current process's pid: 4242" gives "4242", taken from after the first
				// colon.
				gdbId = log.substring(log.indexOf(":") + 1).trim();
			}
			log = reader.readLine();
			// The check runs on the freshly read line, so the "done." line ends the loop without a
			// pid check.
			if (log != null && log.trim().endsWith("done.")) {
				break;
			}
		}
		// log is non-null here only when the loop broke on a "done." line.
		assertNotNull("banner ends with done.", log);
	}

	@After
	public void killDebugger() {
		writer.close();
		process.destroy();
		if (gdbId != null) {
			// Process.destroy ends only the shell, so the debugger is killed through its own pid;
			// ProcessHandle.of is empty when that process has already gone.
			ProcessHandle.of(Long.parseLong(gdbId)).ifPresent(ProcessHandle::destroyForcibly);
		}
	}

	/** One framed request: request and kfcmd, reply lines up to "operand done", as sendRequest. */
	private ChiponCommandResult send(ChiponCommand command) throws IOException {
		// Frame: the request line, then "kfcmd". The reply is read up to a line containing
		// "operand done".
		writer.println(command.getfRequest());
		writer.println("kfcmd");
		writer.flush();
		List<String> reply = new ArrayList<String>();
		String line = reader.readLine();
		// True only when the very first reply line is the terminator, meaning the reply had no
		// content at all.
		boolean emptySuccess = line != null && line.contains("operand done");
		while (line != null && !line.contains("operand done")) {
			// Oscillograph lines, with or without the "(gdb) " prompt, are dropped before the
			// result parser sees them.
			if (!line.startsWith("figure_oscillographdata:") && !line.startsWith("(gdb) figure_oscillographdata:")) {
				reply.add(line);
			}
			line = reader.readLine();
		}
		// An empty reply becomes a success line only when the terminator came first. A stream that
		// ended early, or a reply made only of oscillograph lines, becomes the 0xA0 failure.
		if (reply.isEmpty()) {
			reply.addAll(emptySuccess ? Arrays.asList("kf32command success")
					: Arrays.asList("kf32command fail", "Errorno:0xA0,Err In Debugger Process"));
		}
		// The command chooses the result subclass, and the casts in the test depend on that
		// choice.
		return command.createResult(reply);
	}

	// start-up, step over, locals, memory, registers and watchpoints
	@Test(timeout = 60000)
	public void commandsRoundTripThroughTheDebugger() throws IOException {
		// the pid SIGINT goes to must be the debugger itself, not the shell
		long pid = Long.parseLong(gdbId);
		// The SIGINT target must be among the shell's descendants.
		assertTrue("banner pid is the debugger process", process.descendants().anyMatch(h -> h.pid() == pid));

		String libpath = SystemPathHelper.getPath(ChipOnPath.CHIPON_SCRIPTPATHPATH, false, null).toOSString();
		String arch = "--arch=\"" + libpath + File.separator + "KF32A151MQV.def\"";
		// assertSame requires resultText to be the identical "success" string instance, not just
		// equal text.
		assertSame("success", send(new ChiponCustomCommand("target kf32sim " + arch + " --kfinstruct=kf32df --kfprint")).resultText);
		assertSame("success", send(new ChiponCustomCommand("load")).resultText);

		ChiponBreakpointCommandResult entry = (ChiponBreakpointCommandResult) send(new ChiponBreakpointCommand("main"));
		assertEquals(1, entry.pointNo);
		ChiponStopLocationCommandResult stop = (ChiponStopLocationCommandResult) send(new ChiponSoftStartCommand());
		assertEquals(Arrays.asList("main.c", "26", "main", "0x00000054"), stop.fileLocation);
		assertSame("success", send(new ChipOnClearBreakpointCommand(Integer.toString(entry.pointNo))).resultText);

		stop = (ChiponStopLocationCommandResult) send(new ChiponStepOverCommand("next"));
		assertEquals("27", stop.fileLocation.get(1));
		stop = (ChiponStopLocationCommandResult) send(new ChiponStepOverCommand("next"));
		assertEquals("29", stop.fileLocation.get(1));
		ChiponStackCommandResult locals = (ChiponStackCommandResult) send(new ChiponStackCommand());
		assertEquals(Arrays.asList("i = 0", "x = 1"), locals.stackValue);

		// memory view edit of buf[1] as a 32-bit word, then the view's read
		assertSame("success", send(new ChiponSetAndMemoryCommand("(unsigned int*)0x10000008", "0x12345678")).resultText);
		// The count is in 4-byte words: 2 × 4 = 8 bytes from 0x10000004, so bytes 4–7 cover
		// 0x10000008, the word written just above.
		ChiponPrintMemoryCommandResult memory = (ChiponPrintMemoryCommandResult) send(new ChiponPrintMemoryCommand("0x10000004", 2));
		List<ChiponRomData> bytes = memory.romDataList;
		assertEquals(8, bytes.size());
		assertEquals("10000004", bytes.get(0).getAddress());
		assertEquals("buf", bytes.get(0).getName());
		// Little-endian storage: 0x12345678 reads back as 78 56 34 12.
		assertEquals("78 56 34 12", bytes.get(4).getValue() + " " + bytes.get(5).getValue() + " "
				+ bytes.get(6).getValue() + " " + bytes.get(7).getValue());

		// address watchpoint as the watchpoint view sends it, listed, deleted
		ChiponSetWatchpointCommandResult set = (ChiponSetWatchpointCommandResult) send(new ChiponSetWatchpointCommand("awatch *(char*)0x10000024 4"));
		assertSame("success", set.resultText);
		List<ChiponWatchpointData> watches = ((ChiponInfoWatchpointCommandResult) send(new ChiponInfoWatchpointCommand())).watchDatas;
		assertEquals(1, watches.size());
		ChiponWatchpointData watch = watches.get(0);
		// The raw reply is the failure message; it must name the id that the listing reports.
		assertTrue(set.datas, set.datas.contains("watchpoint " + watch.getId() + ":"));
		assertEquals("10000024", watch.getName());
		assertEquals(ChiponWatchpointData.types[2], watch.getSelelementtext());
		assertSame("success", send(new ChiponDeleteWatchpointCommand("delete " + watch.getId())).resultText);
		assertTrue(((ChiponInfoWatchpointCommandResult) send(new ChiponInfoWatchpointCommand())).watchDatas.isEmpty());

		// registers: the pc read back is the stop address; rows 0-15 are the core registers
		ChiponCurrencyRegisterData pc = ((ChiponGetCurrencyRegisterCommandResult) send(new ChiponGetCurrencyRegisterCommand("pc"))).currencyRegisterData;
		// The stop address is hex text read by Long.decode, for example "0x00000054" gives 84,
		// while getdValue is decimal text.
		assertEquals(Long.decode(stop.fileLocation.get(3)).longValue(), Long.parseLong(pc.getdValue()));
		List<ChiponCurrencyRegisterData> registers = ((ChiponPrintCurrencyRegisterCommandResult) send(new ChiponPrintCurrencyRegisterCommand("info registers"))).dataList;
		// Rows 0–15 are r0 to pc, and row 16 starts the r16 group.
		assertTrue(registers.size() >= 32);
		assertEquals("r0", registers.get(0).getName());
		assertEquals("pc", registers.get(15).getName());
		assertEquals(pc.getdValue(), registers.get(15).getdValue());
		assertEquals("r16", registers.get(16).getName());

		// a line without code: the error reply and its code
		ChiponBreakpointCommandResult bad = (ChiponBreakpointCommandResult) send(new ChiponBreakpointCommand("main.c", 35));
		assertSame("failed", bad.resultText);
		assertEquals("0xb3", bad.errorCode);
		assertEquals(0, bad.pointNo);
	}
}
