/*
 * Holds lists of OldFilm and OldProject records, each starting as an empty ArrayList.
 */
package com.belririx.solargard.domain.migration;

import java.util.ArrayList;
import java.util.List;

class OldData {
    public List<OldFilm> films = new ArrayList<OldFilm>();
    public List<OldProject> projects = new ArrayList<OldProject>();
}
