package com.cylano.debug.ui.util;

import com.cylano.debug.core.model.ChiponWatchpointData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the list of the watchpoint view in an XML file, one element per watchpoint:
 * <pre>
 * &lt;watchpoints&gt;&lt;watchpoint name="..." type="..." typeIndex="0" id="..." message="..."/&gt;&lt;/watchpoints&gt;
 * </pre>
 * An attribute is left out when its value is null. Whether a watchpoint is set on the device is
 * not kept: the view learns it from the debugger.
 */
public class watchpointXmlIO {

	private static final String ROOT = "watchpoints"; //$NON-NLS-1$
	private static final String ITEM = "watchpoint"; //$NON-NLS-1$

	/**
	 * Reads every watchpoint in the file; a missing or unreadable file gives an empty list.
	 */
	public static List<ChiponWatchpointData> readWatchpointData(File file) {
		List<ChiponWatchpointData> datas = new ArrayList<ChiponWatchpointData>();
		NodeList items = load(file).getElementsByTagName(ITEM);
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			ChiponWatchpointData data = new ChiponWatchpointData();
			data.setName(get(item, "name")); //$NON-NLS-1$
			if (item.hasAttribute("type")) { //$NON-NLS-1$
				data.setType(item.getAttribute("type")); //$NON-NLS-1$
			}
			try {
				data.setDefaultselid(Integer.parseInt(item.getAttribute("typeIndex"))); //$NON-NLS-1$
			} catch (NumberFormatException e) {
			}
			data.setId(get(item, "id")); //$NON-NLS-1$
			data.setMessage(get(item, "message")); //$NON-NLS-1$
			datas.add(data);
		}
		return datas;
	}

	/**
	 * Appends one watchpoint to the file, creating the file if needed.
	 */
	public static void add(ChiponWatchpointData data, File file) {
		Document doc = load(file);
		Element item = doc.createElement(ITEM);
		set(item, "name", data.getName()); //$NON-NLS-1$
		set(item, "type", data.getType()); //$NON-NLS-1$
		set(item, "typeIndex", Integer.toString(data.getDefaultselid())); //$NON-NLS-1$
		set(item, "id", data.getId()); //$NON-NLS-1$
		set(item, "message", data.getMessage()); //$NON-NLS-1$
		doc.getDocumentElement().appendChild(item);
		save(doc, file);
	}

	/**
	 * Removes the entries that carry the name of any of the given watchpoints.
	 */
	public static void delete(List<ChiponWatchpointData> datas, File file) {
		if (!file.exists()) {
			return;
		}
		Document doc = load(file);
		NodeList items = doc.getElementsByTagName(ITEM);
		for (int i = items.getLength() - 1; i >= 0; i--) {
			Element item = (Element) items.item(i);
			for (ChiponWatchpointData data : datas) {
				if (item.getAttribute("name").equals(data.getName())) { //$NON-NLS-1$
					item.getParentNode().removeChild(item);
					break;
				}
			}
		}
		save(doc, file);
	}

	/**
	 * Removes every watchpoint by deleting the file.
	 */
	public static void deleteALL(File file) {
		file.delete();
	}

	private static String get(Element item, String key) {
		return item.hasAttribute(key) ? item.getAttribute(key) : null;
	}

	private static void set(Element item, String key, String value) {
		if (value != null) {
			item.setAttribute(key, value);
		}
	}

	private static Document load(File file) {
		DocumentBuilder builder;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
		if (file.exists()) {
			try {
				return builder.parse(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Document doc = builder.newDocument();
		doc.appendChild(doc.createElement(ROOT));
		return doc;
	}

	private static void save(Document doc, File file) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
