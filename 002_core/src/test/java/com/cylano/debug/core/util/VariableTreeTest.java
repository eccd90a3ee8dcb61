package com.cylano.debug.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cylano.debug.core.model.ChiponVariableTree;
import com.cylano.debug.core.protocol.ChiponStackCommandResult;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * "info locals" lines as the stack frame turns them into variables: ChiponStackCommandResult
 * keeps the lines, ChiponBracketParse.getTrees makes one tree per line.
 */
public class VariableTreeTest {

	private static ChiponVariableTree tree(String line) {
		List<ChiponVariableTree> trees = new ChiponBracketParse().getTrees(line);
		assertEquals(1, trees.size());
		return trees.get(0);
	}

	// scalar, array and struct locals
	@Test
	public void localsBecomeVariableTrees() {
		List<String> lines = new ChiponStackCommandResult(Arrays.asList("kf32command success!", "c = 65 'A'",
				"buf = {1, 2, 3}", "pt = {x = 1, s = {7, 8}}")).stackValue;
		assertEquals(3, lines.size());

		ChiponVariableTree c = tree(lines.get(0));
		assertEquals("c", c.getName());
		assertEquals("65", c.getValue().trim());
		assertFalse(c.hasChidren());

		ChiponVariableTree buf = tree(lines.get(1));
		assertEquals("buf", buf.getName());
		assertEquals(3, buf.getChildren().size());
		assertEquals("buf[2]", buf.getChildren().get(2).getName());
		assertEquals("3", buf.getChildren().get(2).getValue().trim());

		// the parent chain gives ChiponVariable's "set var" path, e.g. pt.x and pt.s[1]
		ChiponVariableTree pt = tree(lines.get(2));
		assertEquals("pt", pt.getName());
		assertNull(pt.getParent());
		ChiponVariableTree x = pt.getChildren().get(0);
		assertEquals("x", x.getName());
		assertEquals("1", x.getValue());
		assertSame(pt, x.getParent());
		ChiponVariableTree s = pt.getChildren().get(1);
		assertEquals("s", s.getName());
		ChiponVariableTree s1 = s.getChildren().get(1);
		assertEquals("s[1]", s1.getName());
		assertEquals("8", s1.getValue());
		assertSame(s, s1.getParent());

		// a value without names goes through the flat parse: one node per element, then the brace
		List<ChiponVariableTree> flat = new ChiponBracketParse().getTrees("{1, 2}");
		assertEquals(3, flat.size());
		assertEquals("1", flat.get(0).getValue());
		assertEquals("2", flat.get(1).getValue());
	}
}
