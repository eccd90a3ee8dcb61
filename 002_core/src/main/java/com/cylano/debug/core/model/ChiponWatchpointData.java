/*
 * Holds one watchpoint as shown in a watchpoint view and turns it into debugger commands. The
 * selected type text is compared with the four localized entries of types to choose rwatch, watch,
 * awatch or pwatch. A message containing a particular localized marker is read as an address
 * range: the target becomes a char dereference at the hex address in name, followed by the range
 * length. On a success reply the id is parsed from the reply data and isNowValue is set.
 * deleteWatchpoint later sends delete with that id and clears the flag.
 */
package com.cylano.debug.core.model;

import com.cylano.debug.core.protocol.ChiponCommandResult;
import com.cylano.debug.core.protocol.ChiponDeleteWatchpointCommand;
import com.cylano.debug.core.protocol.ChiponSetWatchpointCommand;
import com.cylano.debug.core.protocol.ChiponSetWatchpointCommandResult;
import com.cylano.util.communicate.HandleError;
import com.cylano.util.communicate.WriteMessage;

import java.util.List;

/**
 * Data class of an atomic watchpoint to be displayed in the watchpoint view
 */
public class ChiponWatchpointData {
	/**
	 * Localized type labels whose order fixes the command chosen in setWatchPoint: entry 0 is
	 * rwatch, 1 is watch, 2 is awatch and 3 is pwatch. A new object starts on entry 0.
	 */
	public static String[] types = new String[] {
			Messages.ChiponWatchpointData_0, Messages.ChiponWatchpointData_1, Messages.ChiponWatchpointData_2,
			Messages.ChiponWatchpointData_3 };
	private String name;// watchpoint_name
	/**
	 * Selection index kept for the view; setWatchPoint does not read it.
	 */
	private int defaultselid = 0;
	private String selelementtext = types[0];
	private String id;// watchpoint_id
	private String message;// mark
	private boolean isNowValue;// exist or not
	/**
	 * Null until setChildList is called. isHasChildren is true only for a non-null, non-empty
	 * list.
	 */
	private List<ChiponWatchpointData> childList;

	public int getDefaultselid() {
		return defaultselid;
	}

	public void setDefaultselid(int defaultselid) {
		this.defaultselid = defaultselid;
	}

	public String getSelelementtext() {
		return selelementtext;
	}

	public void setSelelementtext(String selelementtext) {
		this.selelementtext = selelementtext;
	}

	public boolean isNowValue() {
		return isNowValue;
	}

	public void setIsNowValue(boolean isNowValue) {
		this.isNowValue = isNowValue;
	}

	public List<ChiponWatchpointData> getChildList() {
		return childList;
	}

	public void setChildList(List<ChiponWatchpointData> childList) {
		this.childList = childList;
	}

	public boolean isHasChildren() {
		if (this.childList != null) {
			if (this.childList.size() > 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public ChiponWatchpointData() {

	}

	public ChiponWatchpointData(String name, String type) {

		this.name = name;
		this.selelementtext = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return selelementtext;
	}

	public void setType(String type) {
		this.selelementtext = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String mess) {
		this.message = mess;
	}

	public boolean setWatchPoint(ChiponThread fThread) {
		ChiponSetWatchpointCommandResult watchpointCommandResult = null;
		String namebuf = name;
		// message must be set before this call, because a null message throws NullPointerException
		// here. In the range case it must contain a ':', followed by two hex bounds joined by '~'.
		if (message.contains(Messages.ChiponWatchpointData_4)) {
			namebuf = (new StringBuilder("*(char*)0x")).append(name).toString();
			String messageParts[] = message.split(":");
			String rangeBounds[] = messageParts[1].split("~");
			Integer addmask = 0;
			try {
				// Example: bounds "1000~100F" give 0x100F - 0x1000 = 15, then the increment makes
				// 16, so the target becomes "*(char*)0x<name> 16". A missing or non-hex bound is
				// caught and leaves 0, which gives a length of 1.
				addmask = Integer.parseInt(rangeBounds[1], 16) - Integer.parseInt(rangeBounds[0], 16);
			} catch (Exception e) {

			}
			addmask++;
			int bitslen = addmask;
			// The length is zero only when the upper bound is exactly one below the lower bound;
			// then no length is appended.
			if (bitslen != 0)
				namebuf = (new StringBuilder(String.valueOf(namebuf))).append(" ").append(Integer.toString(bitslen))
						.toString();
		}
		// A type text matching none of the four entries sends nothing, and the method returns
		// false.
		if (selelementtext.equals(types[0])) {
			watchpointCommandResult = (ChiponSetWatchpointCommandResult) fThread.sendCommand(new ChiponSetWatchpointCommand(
					(new StringBuilder("rwatch ")).append(namebuf).toString()));
		} else if (selelementtext.equals(types[1])) {
			watchpointCommandResult = (ChiponSetWatchpointCommandResult) fThread.sendCommand(new ChiponSetWatchpointCommand(
					(new StringBuilder("watch ")).append(namebuf).toString()));
		} else if (selelementtext.equals(types[2])) {
			watchpointCommandResult = (ChiponSetWatchpointCommandResult) fThread.sendCommand(new ChiponSetWatchpointCommand(
					(new StringBuilder("awatch ")).append(namebuf).toString()));
		} else if (selelementtext.equals(types[3])) {
			watchpointCommandResult = (ChiponSetWatchpointCommandResult) fThread.sendCommand(new ChiponSetWatchpointCommand(
					(new StringBuilder("pwatch  ")).append(namebuf).toString()));
		}
		if (watchpointCommandResult != null) {
			// Only an exact, case-sensitive "success" counts here. Any other text is passed to the
			// error handler with the code and output.
			if (watchpointCommandResult.resultText.equals("success")) {
				String data = watchpointCommandResult.datas;
				if (data == null) {
					WriteMessage.getDefault().writeMessage(Messages.ChiponWatchpointData_14);
					return false;
				}
				// The id is the text between the word "watchpoint" (10 characters) and the next
				// colon, trimmed. Example: "watchpoint 3: x" has the word at index 0 and the colon
				// at 12, so substring(10, 12) is " 3", which gives "3".
				int watchpointIndex = data.indexOf("watchpoint");
				int colon = data.indexOf(":", watchpointIndex + 1);
				this.id = data.substring(watchpointIndex + 10, colon).trim();
				this.isNowValue = true;
				return true;
			} else {
				HandleError.getDefault().handleMessage(watchpointCommandResult.errorCode, watchpointCommandResult.resultout);
				return false;
			}
		}
		return false;
	}

	/**
	 * Sends the delete command for this watchpoint to the debugger
	 * @param fThread Thread
	 */
	public void deleteWatchpoint(ChiponThread fThread) {
		// Nothing is sent when no id has been recorded, or when the id is "-1".
		if (this.getId() == null || this.getId().length() == 0 || "-1".equals(this.getId()))
			return;
		ChiponCommandResult commandResult = fThread
				.sendCommand(new ChiponDeleteWatchpointCommand((new StringBuilder("delete ")).append(id).toString()));
		// When the delete fails, isNowValue stays true and the error goes to the shared handler.
		if (commandResult.resultText.equals("success"))
			this.isNowValue = false;
		else
			HandleError.getDefault().handleMessage(commandResult.errorCode, commandResult.resultout);
	}

}
