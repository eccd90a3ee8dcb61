package com.cylano.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILogicalStructureType;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cylano.debug.core.model.ChiponArray;
import com.cylano.debug.core.model.ChiponVariable;

/** Where the target stopped (source display) and its local variables, in one simulator session. */
public class SourceAndVariablesTest {

	private static final String WORDS_STRUCTURE = "com.cylano.debug.core.wordsLogicalStructure"; //$NON-NLS-1$

	private static ChiponSession s;

	@BeforeClass
	public static void launch() throws Exception {
		s = ChiponSession.start(false);
	}

	@AfterClass
	public static void terminate() throws Exception {
		if (s != null) {
			s.stop();
		}
		SampleProject.delete();
	}

	// J16: at the stop the Debug perspective opens and the editor of main.c shows the stop line
	// (selected and marked as current)
	@Test
	public void editorShowsStopLine() throws Exception {
		int line = s.line();
		ChiponSession.waitFor("the Debug perspective", () -> { //$NON-NLS-1$
			try {
				return ChiponSession.ui(() -> IDebugUIConstants.ID_DEBUG_PERSPECTIVE.equals(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage().getPerspective().getId()));
			} catch (Exception e) {
				return false;
			}
		});
		ChiponSession.waitFor("main.c open at line " + line, () -> { //$NON-NLS-1$
			try {
				return ChiponSession.ui(() -> editorLine() == line);
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** The line the active editor shows as the current instruction (selected too), -1 if none. */
	private static int editorLine() {
		IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (!(part instanceof ITextEditor) || !s.mainC.equals(part.getEditorInput().getAdapter(IFile.class))) {
			return -1;
		}
		ITextEditor editor = (ITextEditor) part;
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		int selected = ((ITextSelection) editor.getSelectionProvider().getSelection()).getStartLine() + 1;
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation a = it.next();
			if (a.getType().startsWith("org.eclipse.debug.ui.currentIP")) { //$NON-NLS-1$
				Position p = model.getPosition(a);
				try {
					int marked = document.getLineOfOffset(p.getOffset()) + 1;
					return marked == selected ? marked : -1;
				} catch (Exception e) {
					return -1;
				}
			}
		}
		return -1;
	}

	// J17: the Variables view lists main's locals; an edited value is written to the target
	@Test
	public void variablesShowLocalsAndEditValue() throws Exception {
		AbstractDebugView view = ChiponSession.ui(() -> (AbstractDebugView) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().showView(IDebugUIConstants.ID_VARIABLE_VIEW));
		ChiponSession.waitFor("the locals i and x in the Variables view", () -> //$NON-NLS-1$
				rows(view).stream().anyMatch(r -> r.startsWith("i|")) && rows(view).stream().anyMatch(r -> r.startsWith("x|"))); //$NON-NLS-1$ //$NON-NLS-2$

		ChiponVariable x = local("x"); //$NON-NLS-1$
		assertTrue(x.supportsValueModification());
		assertTrue(x.verifyValue("7")); //$NON-NLS-1$
		assertEquals("7", x.getValue().getValueString()); //$NON-NLS-1$
		assertTrue(s.print("x"), s.print("x").contains("= 7")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ChiponSession.waitFor("x = 7 in the Variables view", () -> rows(view).contains("x|7")); //$NON-NLS-1$ //$NON-NLS-2$

		assertFalse("a bad value was accepted", x.verifyValue("no_such_symbol")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("7", x.getValue().getValueString()); //$NON-NLS-1$
	}

	// J18: a value of more than one word gets the "words as array" logical structure, one word not
	@Test
	public void multiWordValueHasLogicalStructure() throws Exception {
		IValue one = local("i").getValue(); //$NON-NLS-1$
		assertFalse(hasWordsStructure(one));
		assertEquals(0, one.getVariables().length);

		ChiponVariable x = local("x"); //$NON-NLS-1$
		assertTrue(x.verifyValue("-5")); //$NON-NLS-1$
		IValue words = x.getValue();
		ILogicalStructureType type = null;
		for (ILogicalStructureType t : DebugPlugin.getLogicalStructureTypes(words)) {
			if (WORDS_STRUCTURE.equals(t.getId())) {
				type = t;
			}
		}
		assertNotNull("no words-as-array structure for " + words.getValueString(), type); //$NON-NLS-1$
		IValue structure = type.getLogicalStructure(words);
		assertTrue(structure instanceof ChiponArray);
		assertEquals("-5", structure.getValueString()); //$NON-NLS-1$
	}

	// J32: the platform's memory-block retrieval gets the target's one stub block for any range
	@Test
	public void memoryBlockIsStub() throws Exception {
		IMemoryBlock block = s.target.getMemoryBlock(0x10000000L, 16);
		assertNotNull(block);
		assertSame(block, s.target.getMemoryBlock(0, 4));
		assertSame(s.target, block.getDebugTarget());
		assertEquals(3, block.getBytes().length);
		assertFalse(s.target.supportsStorageRetrieval());
	}

	private static boolean hasWordsStructure(IValue value) {
		for (ILogicalStructureType t : DebugPlugin.getLogicalStructureTypes(value)) {
			if (WORDS_STRUCTURE.equals(t.getId())) {
				return true;
			}
		}
		return false;
	}

	private static ChiponVariable local(String name) throws Exception {
		for (IVariable v : s.frame().getVariables()) {
			if (name.equals(v.getName())) {
				return (ChiponVariable) v;
			}
		}
		throw new AssertionError("no local " + name); //$NON-NLS-1$
	}

	/** The Variables view's top rows as "name|value". */
	private static List<String> rows(AbstractDebugView view) {
		List<String> rows = new ArrayList<>();
		try {
			ChiponSession.ui(() -> {
				Tree tree = (Tree) view.getViewer().getControl();
				for (TreeItem item : tree.getItems()) {
					rows.add(item.getText(0) + "|" + (tree.getColumnCount() > 1 ? item.getText(1) : "")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
		} catch (Exception e) {
			// no rows yet
		}
		return rows;
	}
}
