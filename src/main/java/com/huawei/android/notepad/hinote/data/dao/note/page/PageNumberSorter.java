/*
 * Returns a new list of pages sorted ascending by getPageNumber and leaves the input list
 * untouched; NotePageDaoImpl.getNotePageList maps query results through it. Pages with equal
 * numbers keep their query order, since stream sorting is stable for ordered streams.
 */
package com.huawei.android.notepad.hinote.data.dao.note.page;

import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;

import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class PageNumberSorter implements Function
{
	public static final PageNumberSorter INSTANCE;

	@Override
	public final Object apply(Object s)
	{
		return (List)((List<NotePageEntity>)s).stream().sorted(Comparator.comparing(NotePageEntity::getPageNumber)).collect(Collectors.toList());
	}

	static 
	{
		INSTANCE = new PageNumberSorter();
	}

	private PageNumberSorter()
	{
	}
}
