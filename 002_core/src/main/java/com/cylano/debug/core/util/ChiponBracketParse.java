/*
 * Turns brace-delimited value text into ChiponVariableTree nodes. The two-argument getTrees
 * chooses a parser by whether the text contains '='. getStructTrees nests named fields with a
 * stack of open braces. getArrTrees splits one-, two- or three-level arrays, depending on how many
 * braces the text opens with. Quoted text inside any value goes through ParseStrings, which yields
 * a display string and one code per character; these codes become child nodes. The one-argument
 * getTrees can also emit a flat list of nodes that carry id and parent-id pairs, which buildTrees
 * then links into a hierarchy.
 */
package com.cylano.debug.core.util;

import com.cylano.debug.core.model.ChiponBracket;
import com.cylano.debug.core.model.ChiponVariableTree;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 对程序输出数据的解析 Title: ChiponBracketParse<br>
 */
public class ChiponBracketParse implements IChiponBracketParse {

	/**
	 * Only braces are examined. The text fails on a '}' with no open brace, or when braces are
	 * still open at the end, and the loop stops at the first failure. For example, "{a,{b}}"
	 * passes, while "}{" fails at its first character. Braces inside quoted text are counted too.
	 */
	@Override
	public boolean check(String message) {
		Stack<Character> stack = new Stack<Character>();
		boolean flag = true;
		for (int i = 0; i < message.length() && flag; i++) {
			Character c = message.charAt(i);
			switch (c) {
			case '{':
				stack.push(c);
				break;
			case '}':
				if (stack.isEmpty()) {
					flag = false;
				} else {
					Character popc = stack.pop();
					if (popc != '{')
						flag = false;
				}
				break;
			default:
				break;
			}
		}
		if (flag) {
			if (!stack.isEmpty())
				flag = false;
		}
		return flag;
	}

	/**
	 * Returns the prefix that ends at the brace closing the first level opened, with a depth
	 * counter starting at zero. For example, "{a,{b}},c" gives "{a,{b}}". Text that never returns
	 * to depth zero after a '}' gives "". The '}' case falls through to the empty default.
	 */
	public String getNowContexFrom(String message) {
		int count = 0;
		for (int i = 0; i < message.length(); i++) {
			Character c = message.charAt(i);
			switch (c) {
			case '{':
				count++;
				break;
			case '}':
				count--;
				if (count == 0)
					return message.substring(0, i + 1);
			default:
				break;
			}
		}
		return "";
	}

	/**
	 * Always returns a one-element list holding the root node named valueName. Element nodes are
	 * attached to the root as children, and their second constructor argument grows by one per
	 * nesting level. Names follow the form valueName[i][j][k].
	 */
	public List<ChiponVariableTree> getArrTrees(String message, String valueName) {
		List<ChiponVariableTree> list = new ArrayList<ChiponVariableTree>();
		ChiponVariableTree finalTree = new ChiponVariableTree(0, 0);
		finalTree.setName(valueName);
		String dovalue = "";
		// Builds the root's value from the raw text. Each octal escape \ddd becomes its decimal
		// code, and each named escape becomes its control code, with 0 for any other letter. A
		// comma goes before each escape that does not directly follow a quote. For example,
		// "\001\002" becomes "1,2".
		for (int ii = 0; ii < message.length();) {
			char vs = message.charAt(ii);
			if (message.charAt(ii) == '\\') {
				if (message.charAt(ii - 1) != '"') {
					dovalue = dovalue + ",";
				}
				if ((message.charAt(ii + 1) == '0') || (message.charAt(ii + 1) == '1')
						|| (message.charAt(ii + 1) == '2') || (message.charAt(ii + 1) == '3')) {
					int code = Integer.parseInt(message.substring(ii + 1, ii + 4), 8);
					dovalue += Integer.toString(code);
					ii += 4;
				} else {
					int code = 0;
					if (message.charAt(ii + 1) == 'e')
						code = 27;
					if (message.charAt(ii + 1) == 'a')
						code = 7;
					if (message.charAt(ii + 1) == 'b')
						code = 8;
					if (message.charAt(ii + 1) == 't')
						code = 9;
					if (message.charAt(ii + 1) == 'n')
						code = 10;
					if (message.charAt(ii + 1) == 'v')
						code = 11;
					if (message.charAt(ii + 1) == 'f')
						code = 12;
					if (message.charAt(ii + 1) == 'r')
						code = 13;
					dovalue += Integer.toString(code);
					ii += 2;
				}
			} else {
				dovalue += vs;
				ii++;
			}
		}
		finalTree.setValue(dovalue);
		finalTree.setParent(null);
		list.add(finalTree);
		// Three-level layout: the outer brace is removed, then rows are cut at each "}}", keeping
		// one '}'. For example, "{{{1,2},{3,4}},{{5,6},{7,8}}}" yields the rows "{{1,2},{3,4}" and
		// ",{{5,6},{7,8}". The split stops when "}}" is missing or sits at index 0.
		if (message.startsWith("{{{")) {
			message = message.substring(1, message.length() - 1);
			List<String> rowGroups = new ArrayList<String>();
			while (true) {
				int oneend = message.indexOf("}}");
				if (oneend > 0) {
					rowGroups.add(message.substring(0, oneend + 1));
					message = message.substring(oneend + 2);
				} else {
					break;
				}
			}
			int i = 0, j = 0, k = 0;
			for (i = 0; i < rowGroups.size(); i++) {
				ChiponVariableTree ElefirstTree = new ChiponVariableTree(0, 1);
				ElefirstTree.setName(valueName + "[" + i + "]");
				String oneget = rowGroups.get(i);
				// Drops the separating commas and one of the two leading braces. For example,
				// ",{{5,6},{7,8}" becomes "{5,6},{7,8}".
				if (oneget.startsWith(","))
					oneget = oneget.substring(1);
				if (oneget.endsWith(","))
					oneget = oneget.substring(0, oneget.length() - 1);
				if (oneget.startsWith("{{"))
					oneget = oneget.substring(1);

				List<String> cellGroups = new ArrayList<String>();
				// Cuts cells at each '}', which gives "{5,6" and ",{7,8" for the row above. Later,
				// the braces and edge commas are removed, so each cell ends up as plain
				// comma-separated values.
				while (true) {
					int oneend = oneget.indexOf("}");
					if (oneend > 0) {
						cellGroups.add(oneget.substring(0, oneend));
						oneget = oneget.substring(oneend + 1);
					} else {
						break;
					}
				}
				for (j = 0; j < cellGroups.size(); j++) {
					ChiponVariableTree EleOneYTree = new ChiponVariableTree(0, 2);
					EleOneYTree.setName(valueName + "[" + i + "]" + "[" + j + "]");
					String vs = cellGroups.get(j);
					vs = vs.replace("{", "");
					if (vs.startsWith(","))
						vs = vs.substring(1);
					if (vs.endsWith(","))
						vs = vs.substring(0, vs.length() - 1);
					// The cell is split on commas before quotes are looked at, so a quoted value
					// gets parsed one comma-separated piece at a time.
					String[] vcount = vs.split(",");
					for (k = 0; k < vcount.length; k++) {
						ChiponVariableTree EleOneTree = new ChiponVariableTree(0, 3);
						EleOneTree.setName(valueName + "[" + i + "]" + "[" + j + "]" + "[" + k + "]");
						String vs1 = vcount[k];
						// For a quoted value, the node's value is the display string from
						// ParseStrings with a leading single quote. Each character code becomes a
						// child node one level deeper, named by appending [m].
						if (vs1.contains("\"")) {
							IChiponBracketParse bracketParse = new ChiponBracketParse();
							Map<String, List<String>> result = bracketParse.ParseStrings(vs1);
							String strValue = result.get("StringVaule").get(0);
							List<String> values = result.get("CharsVaule");
							EleOneTree.setValue("'" + strValue);
							for (int m = 0; m < values.size(); m++) {
								ChiponVariableTree TreeChild = new ChiponVariableTree(0, 4);
								TreeChild.setName(EleOneTree.getName() + "[" + m + "]");
								TreeChild.setValue(values.get(m).trim());
								TreeChild.setParent(EleOneTree);
								EleOneTree.addChild(TreeChild);
							}
						} else {
							EleOneTree.setValue(vs1);
						}
						EleOneYTree.addChild(EleOneTree);
					}
					ElefirstTree.addChild(EleOneYTree);
				}
				finalTree.addChild(ElefirstTree);
			}
			return list;
		}
		// Two-level layout: "{{1,2},{3,4}}" loses its outer brace, and the rest is cut at each '}'
		// into "{1,2" and ",{3,4". These cells become nodes valueName[0] and valueName[1], with
		// leaves [0][0] = 1 through [1][1] = 4.
		if (message.startsWith("{{")) {
			message = message.substring(1, message.length() - 1);
			List<String> cellGroups = new ArrayList<String>();
			while (true) {
				int oneend = message.indexOf("}");
				if (oneend > 0) {
					cellGroups.add(message.substring(0, oneend));
					message = message.substring(oneend + 1);
				} else {
					break;
				}
			}
			int i = 0, j = 0;
			for (i = 0; i < cellGroups.size(); i++) {
				ChiponVariableTree EleOneYTree = new ChiponVariableTree(0, 1);
				EleOneYTree.setName(valueName + "[" + i + "]");
				String vs = cellGroups.get(i);
				vs = vs.replace("{", "");
				if (vs.startsWith(","))
					vs = vs.substring(1);
				if (vs.endsWith(","))
					vs = vs.substring(0, vs.length() - 1);
				String[] vcount = vs.split(",");
				for (j = 0; j < vcount.length; j++) {
					ChiponVariableTree EleOneTree = new ChiponVariableTree(0, 2);
					EleOneTree.setName(valueName + "[" + i + "]" + "[" + j + "]");
					String vs1 = vcount[j];
					if (vs1.contains("\"")) {
						IChiponBracketParse bracketParse = new ChiponBracketParse();
						Map<String, List<String>> result = bracketParse.ParseStrings(vs1);
						String strValue = result.get("StringVaule").get(0);
						List<String> values = result.get("CharsVaule");
						EleOneTree.setValue("'" + strValue);
						for (int m = 0; m < values.size(); m++) {
							ChiponVariableTree TreeChild = new ChiponVariableTree(0, 3);
							TreeChild.setName(EleOneTree.getName() + "[" + m + "]");
							TreeChild.setValue(values.get(m).trim());
							TreeChild.setParent(EleOneTree);
							EleOneTree.addChild(TreeChild);
						}
					} else {
						EleOneTree.setValue(vs1);
					}
					EleOneYTree.addChild(EleOneTree);
				}
				finalTree.addChild(EleOneYTree);
			}
			return list;
		}
		// One-level layout: every brace is removed and the rest is split on commas. For example,
		// "{1,2,3}" gives valueName[0] = 1 up to valueName[2] = 3.
		if (message.startsWith("{")) {
			message = message.replace("{", "");
			message = message.replace("}", "");
			int i = 0;
			String[] vcount = message.split(",");
			for (i = 0; i < vcount.length; i++) {
				ChiponVariableTree EleOneTree = new ChiponVariableTree(0, 1);
				EleOneTree.setName(valueName + "[" + i + "]");
				String vs = vcount[i];
				if (vs.contains("\"")) {
					IChiponBracketParse bracketParse = new ChiponBracketParse();
					Map<String, List<String>> result = bracketParse.ParseStrings(vs);
					String strValue = result.get("StringVaule").get(0);
					List<String> values = result.get("CharsVaule");
					EleOneTree.setValue("'" + strValue);
					for (int j = 0; j < values.size(); j++) {
						ChiponVariableTree TreeChild = new ChiponVariableTree(0, 2);
						TreeChild.setName(EleOneTree.getName() + "[" + j + "]");
						TreeChild.setValue(values.get(j).trim());
						TreeChild.setParent(EleOneTree);
						EleOneTree.addChild(TreeChild);
					}
				} else {
					EleOneTree.setValue(vs);
				}
				finalTree.addChild(EleOneTree);
			}
			return list;
		}
		// Text with no leading brace gets only the root, whose value comes from the escape pass.
		return list;
	}

	/**
	 * Each '{' pushes a node that becomes a child of the current top. Text ending at a ',' or '}'
	 * becomes a leaf under the top. A '}' pops the top, except for the root, which stays so that
	 * it can be returned. For example, "{a = 1, b = {2, 3}}" gives a root with child a = 1 and
	 * child b; b holds b[0] = 2 and b[1] = 3.
	 */
	public List<ChiponVariableTree> getStructTrees(String message, String valueName) {
		List<ChiponVariableTree> list = new ArrayList<ChiponVariableTree>();
		Stack<ChiponVariableTree> stack = new Stack<ChiponVariableTree>();
		// Holds one running index per nesting depth, used to name unnamed children parent[n].
		// Depth is stack.size() - 1, which must stay below 23.
		int[] stackFatherON = new int[23];
		int id = 0;
		int lastComma = -1;
		for (int i = 0; i < message.length(); i++) {
			Character c = message.charAt(i);
			switch (c) {
			case ',':

			case '}':
				// A comma that directly follows the previous separator, as in "}," or ",,", only
				// moves lastComma forward. A '}' in that position creates no leaf, but still pops.
				if (c == ',' && i - lastComma == 1) {
					lastComma = i;
					break;
				} else {
					if (i - lastComma > 1) {
						ChiponVariableTree childTree = new ChiponVariableTree(2, 2);
						String data = message.substring(lastComma + 1, i).trim();
						if (data.contains("=")) {
							String[] datas = data.split("=");
							if (datas[1].contains("\"")) {
								Map<String, List<String>> result = ParseStrings(datas[1]);
								String strValue = result.get("StringVaule").get(0);
								List<String> values = result.get("CharsVaule");
								childTree.setName(datas[0].trim());
								childTree.setValue(strValue);
								for (int jj = 0; jj < values.size(); jj++) {
									// The variable id is never advanced in this method, so
									// character children get ids 200, 201, and so on, with parent
									// id 0.
									ChiponVariableTree TreeChild = new ChiponVariableTree(id + 200 + jj, id);
									TreeChild.setName(datas[0].trim() + "[" + jj + "]");
									TreeChild.setValue(values.get(jj).trim());
									TreeChild.setParent(childTree);
									childTree.addChild(TreeChild);
								}
							} else {
								childTree.setName(datas[0].trim());
								childTree.setValue(datas[1].trim());
							}
						} else {
							// A value with no '=' is named after the top node, plus the depth
							// counter, which is then incremented.
							childTree.setValue(data);
							childTree.setName(stack.peek().getName()
									+ "[" + ( stackFatherON[stack.size() - 1]++) + "]");
						}
						stack.peek().addChild(childTree);
					}
					// Closing a level resets its counter, so a sibling opened later at the same
					// depth starts again from [0].
					if (c == '}'){
						if(stack.size() > 1)
							stackFatherON[stack.size()-1] = 0;
						else
							stackFatherON[0] = 0;
						if(stack.size() > 1)
							stack.pop();
					}
					lastComma = i;
					break;
				}
			case '{':
				ChiponVariableTree oneSecondRoot = new ChiponVariableTree(1, 1);
				// The brace at index 0 becomes the root, named valueName. A brace that directly
				// follows a separator is given an index name under the current top.
				if (0 == i) {
					oneSecondRoot.setName(valueName);
					oneSecondRoot.setParent(null);
					stackFatherON[0] = 0;
					stackFatherON[1] = 0;
				} else {
					if (i - lastComma == 1) {
						oneSecondRoot.setName(stack.peek().getName()
								+ "[" + (stackFatherON[stack.size() - 1]++) + "]");
					} else {
						// The name is the text from the separator up to, but not including, the
						// character just before the brace. In "b = {", that cut removes the space,
						// and stripping '=' leaves "b". An empty result falls back to an index
						// name.
						String findname = message.substring(lastComma + 1, i - 1).replaceAll("=", "").trim();
						if (findname.isEmpty()) {
							oneSecondRoot.setName(stack.peek().getName()
									+ "[" + (stackFatherON[stack.size() - 1]++) + "]");
						} else {
							oneSecondRoot.setName(findname);
						}
					}
				}
				// Each nested node keeps its whole bracketed source text as its value, which
				// getNowContexFrom cuts out. The root gets no value here.
				if (stack.size() > 0) {
					stack.peek().addChild(oneSecondRoot);
					oneSecondRoot.setValue(getNowContexFrom(message.substring(i)));
				} else {
					oneSecondRoot.setParent(null);
				}
				stack.push(oneSecondRoot);
				lastComma = i;
				break;
			default:
				break;
			}
		}
		// Text that opens no brace leaves the stack empty, and peek then throws
		// EmptyStackException.
		list.add(stack.peek());
		return list;
	}

	/**
	 * Any '=' in the trimmed text chooses the struct parser, including an '=' inside quoted text.
	 */
	@Override
	public List<ChiponVariableTree> getTrees(String message, String valueName) {
		String noSpaceMessage = message.trim();
		if (noSpaceMessage.contains("=")) {
			return getStructTrees(noSpaceMessage, valueName);
		} else {
			return getArrTrees(noSpaceMessage, valueName);
		}
	}

	/**
	 * In "name = value" form, the name is everything before the first '=' and the rest is
	 * dispatched like the two-argument form. For example, "s = {a = 1}" goes to getStructTrees,
	 * and "arr = {1,2}" goes to getArrTrees.
	 */
	@Override
	public List<ChiponVariableTree> getTrees(String message) {
		String tryMessage = message.trim();
		if (tryMessage.contains("=")) {
			String valueName = tryMessage.substring(0, tryMessage.indexOf("=")).trim();
			tryMessage = tryMessage.substring(tryMessage.indexOf("=") + 1).trim();
			if (tryMessage.contains("=")) {
				return getStructTrees(tryMessage, valueName);
			} else {
				return getArrTrees(tryMessage, valueName);
			}
		}
		// The flat mode used when there is no '=' at all. Each leaf and each closed brace adds one
		// node with an (id, parent id) pair. Brace ids and leaf ids come from the same counter.
		// Leaves come before the node of their enclosing brace, and buildTrees links them
		// afterwards.
		String noSpaceMessage = message.trim();
		List<ChiponVariableTree> list = new ArrayList<ChiponVariableTree>();
		Stack<ChiponBracket> stack = new Stack<ChiponBracket>();
		int id = 0;
		int lastComma = -1;
		// A single leaf counter is shared by every brace level. It restarts at -1 only when a
		// brace that counted more than one unnamed leaf is closed.
		int count = -1;
		for (int i = 0; i < noSpaceMessage.length(); i++) {
			Character c = noSpaceMessage.charAt(i);
			ChiponBracket bracket;
			ChiponVariableTree tree;
			switch (c) {
			case '{':
				bracket = new ChiponBracket(i, id);
				stack.push(bracket);
				// The bracket's name is the text between the previous separator and the brace,
				// minus its last character; empty when the brace follows the separator directly.
				bracket.setName(noSpaceMessage.substring(lastComma + 1, Math.max(lastComma + 1, i - 1)).replaceAll("=", "").trim());
				lastComma = i;
				id++;
				break;
			case '}':
				// Text before the '}' becomes a leaf only when it is non-empty, meaning the '}'
				// does not directly follow a separator.
				if (i - lastComma > 1) {
					ChiponVariableTree finalTree = new ChiponVariableTree(id, stack.peek().getId());
					String data = noSpaceMessage.substring(lastComma + 1, i).trim();
					if (data.contains("=")) {
						String[] datas = data.split("=");
						if (datas[1].contains("\"")) {
							Map<String, List<String>> result = ParseStrings(datas[1]);
							String strValue = result.get("StringVaule").get(0);
							List<String> values = result.get("CharsVaule");
							finalTree.setName(datas[0].trim());
							finalTree.setValue(strValue);
							for (int jj = 0; jj < values.size(); jj++) {
								ChiponVariableTree TreeChild = new ChiponVariableTree(id + 200 + jj, id);
								TreeChild.setName(datas[0].trim() + "[" + jj + "]");
								TreeChild.setValue(values.get(jj).trim());
								TreeChild.setParent(finalTree);
								finalTree.addChild(TreeChild);
							}
						} else {
							finalTree.setName(datas[0].trim());
							finalTree.setValue(datas[1].trim());
						}
					} else {
						count++;
						finalTree.setValue(data);
						finalTree.setName(stack.peek().getName() + "[" + count + "]");
					}
					list.add(finalTree);
					id++;
				}
				// Trace of "{1,2}": the brace takes id 0, and the leaves take ids 1 and 2 with
				// names [0] and [1]. The brace node comes after them, with parent id from getPid.
				ChiponBracket popBracket = stack.pop();
				try{
					tree = new ChiponVariableTree(popBracket.getId(), getPid(stack));
				}
				catch (EmptyStackException e) {
					tree = new ChiponVariableTree(popBracket.getId(), popBracket.getId());
				}
				// With count at 1 after two unnamed leaves, the closed brace is named with index
				// 2, and the counter restarts at -1.
				if (count > 0) {
					tree.setName(popBracket.getName() + "[" + (count + 1) + "]");
					count = -1;
				} else {
					tree.setName(popBracket.getName());
				}

				lastComma = i;
				list.add(tree);
				break;
			case ',':
				// A comma right after '{', '}' or another comma adds no node.
				if (i - lastComma == 1) {
					lastComma = i;
					break;
				}
				ChiponVariableTree childTree = new ChiponVariableTree(id, stack.peek().getId());
				String data = noSpaceMessage.substring(lastComma + 1, i).trim();
				if (data.contains("=")) {
					String[] datas = data.split("=");
					if (datas[1].contains("\"")) {
						Map<String, List<String>> result = ParseStrings(datas[1]);
						String strValue = result.get("StringVaule").get(0);
						List<String> values = result.get("CharsVaule");
						childTree.setName(datas[0].trim());
						childTree.setValue(strValue);
						for (int jj = 0; jj < values.size(); jj++) {
							ChiponVariableTree TreeChild = new ChiponVariableTree(id + 200 + jj, id);
							TreeChild.setName(datas[0].trim() + "[" + jj + "]");
							TreeChild.setValue(values.get(jj).trim());
							TreeChild.setParent(childTree);
							childTree.addChild(TreeChild);
						}
					} else {
						childTree.setName(datas[0].trim());
						childTree.setValue(datas[1].trim());
					}
				} else {
					count++;
					childTree.setValue(data);
					childTree.setName(stack.peek().getName() + "[" + count + "]");
				}
				list.add(childTree);
				id++;
				lastComma = i;
				break;
			default:
				break;
			}
		}
		return list;
	}

	/**
	 * Ignores the stack and returns 5, so every closed brace gets parent id 5.
	 */
	private int getPid(Stack<ChiponBracket> stack) {
		return 5;
	}

	/**
	 * Links nodes by id. For each node whose id differs from its parent id, the first node whose
	 * id equals that parent id adopts it. The loop then restarts through recursion. Nodes whose id
	 * equals their parent id, or whose parent is not in the list, stay at the top.
	 */
	@Override
	public List<ChiponVariableTree> buildTrees(List<ChiponVariableTree> trees) {
		Iterator<ChiponVariableTree> it = trees.iterator();
		while (it.hasNext()) {
			ChiponVariableTree tree = it.next();
			if (tree.getId() == tree.getPid())
				continue;
			else {
				for (int i = 0; i < trees.size(); i++)
					if (trees.get(i).getId() == tree.getPid()) {
						trees.get(i).addChild(tree);
						tree.setParent(trees.get(i));
						// The node is removed from the list, and the method returns at once after
						// the recursive pass, so the iterator is never used again after the
						// change. Each successful link adds one level of recursion.
						trees.remove(tree);
						buildTrees(trees);
						return trees;
					}
			}
		}
		return trees;
	}

	/**
	 * Returns a map with two keys. "StringVaule" holds a one-element list with the display string.
	 * "CharsVaule" holds the decimal code of each character. Callers read these exact key
	 * spellings.
	 */
	@Override
	public Map<String, List<String>> ParseStrings(String str) {
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		String strValue = "";
		boolean isStrReadEnd = false;
		boolean isStartData = false;
		int ii = 0;
		List<String> values = new ArrayList<String>();
		str = str.trim();
		// Text beginning with 0x copies everything before the first quote only into the display
		// string. Codes are collected only after a quote is seen, and the quote characters
		// themselves never become codes.
		if (str.startsWith("0x")) { //16进制
			int lengths = str.length();
			String text = str;
			try {
				for (ii = 0; ii < lengths;) {
					if (text.charAt(ii) == '"') {
						isStartData = true;
						ii++;
						strValue += new String(new byte[] { '"' });
						continue;
					}
					if (text.charAt(ii) == '\\') {
						if ((text.charAt(ii + 1) == '0') || (text.charAt(ii + 1) == '1')
								|| (text.charAt(ii + 1) == '2') || (text.charAt(ii + 1) == '3')) {
							// An octal escape with value 0 ends the display string, but later
							// characters still add their codes.
							int code = Integer.parseInt(text.substring(ii + 1, ii + 4), 8);
							if (code == 0)
								isStrReadEnd = true;
							else {
								if (!isStrReadEnd)
									strValue += new String(new byte[] { (byte) code });
							}
							if (isStartData)
								values.add(Integer.toString(code));
							ii += 4;
						} else {
							// Named escapes map to control codes. Any other escaped character,
							// such as \" or \\, takes that character's own code: 34 or 92.
							int code = 0;
							if (text.charAt(ii + 1) == 'e')
								code = 0x1B;

							else if (text.charAt(ii + 1) == 'a')
								code = 0x07;
							else if (text.charAt(ii + 1) == 'b')
								code = 0x08;
							else if (text.charAt(ii + 1) == 't')
								code = 0x09;
							else if (text.charAt(ii + 1) == 'n')
								code = 0x0A;
							else if (text.charAt(ii + 1) == 'v')
								code = 0x0B;
							else if (text.charAt(ii + 1) == 'f')
								code = 0x0C;
							else if (text.charAt(ii + 1) == 'r')
								code = 0x0D;
							else
								code = text.charAt(ii + 1);
							if (!isStrReadEnd)
								strValue += new String(new byte[] { (byte) code });
							if (isStartData)
								values.add(Integer.toString(code));
							ii += 2;
						}
					} else {
						if (isStartData)
							values.add(Integer.toString(text.charAt(ii)));
						if (!isStrReadEnd)
							strValue += text.substring(ii, ii + 1);
						ii += 1;
					}
				}
			} catch (Exception e) {
				System.out.print("");
			}
		} else {// 字符串或char
			// Without 0x, the first and last characters are taken to be quotes and are dropped,
			// and every inner character adds a code. For example, "A\000B" gives the display
			// string "A" and the codes 65, 0, 66.
			int lengths = str.length() - 2;
			isStartData = true;
			String text = str.trim().substring(1, lengths + 1);
			try {
				for (ii = 0; ii < lengths;) {

					if (text.charAt(ii) == '\\') {
						if ((text.charAt(ii + 1) == '0') || (text.charAt(ii + 1) == '1')
								|| (text.charAt(ii + 1) == '2') || (text.charAt(ii + 1) == '3')) {
							int code = Integer.parseInt(text.substring(ii + 1, ii + 4), 8);
							if (code == 0)
								isStrReadEnd = true;
							else {
								if (!isStrReadEnd)
									strValue += new String(new byte[] { (byte) code });
							}
							values.add(Integer.toString(code));
							ii += 4;
						} else {
							int code = 0;
							if (text.charAt(ii + 1) == 'e')
								code = 0x1B;

							else if (text.charAt(ii + 1) == 'a')
								code = 0x07;
							else if (text.charAt(ii + 1) == 'b')
								code = 0x08;
							else if (text.charAt(ii + 1) == 't')
								code = 0x09;
							else if (text.charAt(ii + 1) == 'n')
								code = 0x0A;
							else if (text.charAt(ii + 1) == 'v')
								code = 0x0B;
							else if (text.charAt(ii + 1) == 'f')
								code = 0x0C;
							else if (text.charAt(ii + 1) == 'r')
								code = 0x0D;
							else
								code = text.charAt(ii + 1);
							if (!isStrReadEnd)
								strValue += new String(new byte[] { (byte) code });
							values.add(Integer.toString(code));
							ii += 2;
						}
					} else {
						values.add(Integer.toString(text.charAt(ii)));
						if (!isStrReadEnd)
							strValue += text.substring(ii, ii + 1);
						ii += 1;
					}
				}
			} catch (Exception e) {
				System.out.print("");
			}
		}

		// Both lists are always present, even when empty, so callers can read index 0 of
		// "StringVaule" without a check.
		List<String> strValues = new ArrayList<String>();
		strValues.add(strValue);
		result.put("StringVaule", strValues);
		result.put("CharsVaule", values);
		return result;
	}
}
