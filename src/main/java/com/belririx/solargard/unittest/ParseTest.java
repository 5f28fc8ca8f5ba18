/*
 * Writes a nested trace of families and their films to the L logger, bracketing each family and
 * film with => and <= markers and logging each one's name.
 */
package com.belririx.solargard.unittest;

import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.utils.L;

import java.util.List;

public class ParseTest {
	
	public static void log(List<Family> families) {
		L.i("Families => ");
		
		for(Family family : families) {
			L.i("=>Family");
			L.i("getFilmName => " + family.getName());
			
			for(Film film : family.getFilms()) {
				L.i("=>Film");
				L.i("getFilmName => " + film.getName());
				L.i("<=Film");
			}
			
			L.i("<=Family");
		}
		
		L.i("Families <= ");
	}
}
