package com.cylano.debug.core.protocol;

import com.cylano.debug.core.model.ChiponWatchpointData;
import com.cylano.debug.core.model.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * One ChiponWatchpointData per listed watchpoint row, such as
 * "5       read watchpoint keep y              *(char*)0x20000000 4". The first column is the id,
 * the word before "watchpoint" the kind (read, hw, acc, p for types 0 to 3), and the text after
 * the Disp and Enb columns what is watched. An address target "*(char*)0x<hex> <len>" is named by
 * its hex address in upper case without 0x, as the watchpoint view names address entries.
 */
public class ChiponInfoWatchpointCommandResult extends ChiponCommandResult {

	public List<ChiponWatchpointData> watchDatas = new ArrayList<ChiponWatchpointData>();

	public ChiponInfoWatchpointCommandResult(List<String> result) {
		super(result);
		if (result == null)
			return;
		for (String line : result) {
			String[] columns = line.trim().split("\\s+"); //$NON-NLS-1$
			if (columns.length < 5 || !columns[0].matches("\\d+")) //$NON-NLS-1$
				continue;
			int kind = -1;
			for (int i = 1; i < columns.length; i++) {
				if (columns[i].equals("watchpoint")) { //$NON-NLS-1$
					kind = i;
					break;
				}
			}
			// The kind word, then Disp and Enb, then at least one word of what is watched.
			if (kind < 2 || kind + 3 >= columns.length)
				continue;
			int type;
			String kindWord = columns[kind - 1];
			if (kindWord.equals("read")) { //$NON-NLS-1$
				type = 0;
			} else if (kindWord.equals("hw")) { //$NON-NLS-1$
				type = 1;
			} else if (kindWord.equals("acc")) { //$NON-NLS-1$
				type = 2;
			} else if (kindWord.equals("p")) { //$NON-NLS-1$
				type = 3;
			} else {
				continue;
			}
			StringBuilder what = new StringBuilder(columns[kind + 3]);
			for (int i = kind + 4; i < columns.length; i++) {
				what.append(' ').append(columns[i]);
			}
			String target = what.toString();
			String name;
			String message;
			if (target.startsWith("*(char*)0x")) { //$NON-NLS-1$
				String[] parts = target.substring("*(char*)0x".length()).split(" "); //$NON-NLS-1$ //$NON-NLS-2$
				long start;
				long length = 1;
				try {
					start = Long.parseLong(parts[0], 16);
					if (parts.length > 1)
						length = Long.parseLong(parts[1]);
				} catch (NumberFormatException e) {
					continue;
				}
				name = Long.toHexString(start).toUpperCase();
				message = Messages.ChiponWatchpointView_2 + Long.toHexString(start) + "~" //$NON-NLS-1$
						+ Long.toHexString(start + length - 1);
			} else {
				name = target;
				message = Messages.ChiponWatchpointView_1 + target;
			}
			ChiponWatchpointData data = new ChiponWatchpointData(name, ChiponWatchpointData.types[type]);
			data.setDefaultselid(type);
			data.setId(columns[0]);
			data.setMessage(message);
			data.setIsNowValue(true);
			watchDatas.add(data);
		}
	}
}
