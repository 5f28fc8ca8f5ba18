/*
 * Collects glass-type choices for an exterior and an interior pane, each with a pane kind, a
 * thickness and a free-text description, plus register, sealant condition, adjacent reflective
 * surfaces and three boolean answers. Instances come only from createEmpty, start with every
 * choice null, and are filled through setters. isFull tells whether every required choice is made,
 * and GlassWindowInfo builds one up front and folds its isFull into its own.
 */
package com.belririx.solargard.domain.vo;

public class GlassTypes {

    private Pane exteriorPane;
    /**
     * Free text kept beside the exterior pane choice; isFull does not require it, nor its interior
     * twin descriptionIfLimited2.
     */
    private String descriptionIfLimited;
    private PaneThickness exteriorPaneThickness;

    private Pane interiorPane;
    private String descriptionIfLimited2;
    private PaneThickness interiorPaneThickness;

    /**
     * Three flags have defaults: isBetweenGlass and isStructuralGlazingPocket start true, and
     * isPeviousGlassFailure starts false. Because isFull ignores booleans, these defaults already
     * count as answered.
     */
    private boolean isBetweenGlass = true;
    private Register register;

    private boolean isPeviousGlassFailure = false;
    private SealantCondition sealantCondition;

    private boolean isStructuralGlazingPocket = true;
    private AdjacentReflectiveSurfaces adjacentReflectiveSurfaces;

    /**
     * Private, so createEmpty is the only way to build one outside this class.
     */
    private GlassTypes() {}

    public static GlassTypes createEmpty() {
        return new GlassTypes();
    }

    /**
     * True only when all seven object choices are non-null: both panes, both thicknesses, sealant
     * condition, adjacent reflective surfaces and register. For example, everything set except
     * register still gives false. The description strings and the flags never change the result.
     */
    public boolean isFull() {
        return exteriorPane != null
                && exteriorPaneThickness != null
                && interiorPane != null
                && interiorPaneThickness != null
                && sealantCondition != null
                && adjacentReflectiveSurfaces != null
                && register != null;
    }

    public Pane getExteriorPane() {
        return exteriorPane;
    }

    public void setExteriorPane(Pane exteriorPane) {
        this.exteriorPane = exteriorPane;
    }

    public String getDescriptionIfLimited() {
        return descriptionIfLimited;
    }

    public void setDescriptionIfLimited(String descriptionIfLimited) {
        this.descriptionIfLimited = descriptionIfLimited;
    }

    public PaneThickness getExteriorPaneThickness() {
        return exteriorPaneThickness;
    }

    public void setExteriorPaneThickness(PaneThickness exteriorPaneThickness) {
        this.exteriorPaneThickness = exteriorPaneThickness;
    }

    public Pane getInteriorPane() {
        return interiorPane;
    }

    public void setInteriorPane(Pane interiorPane) {
        this.interiorPane = interiorPane;
    }

    public String getDescriptionIfLimited2() {
        return descriptionIfLimited2;
    }

    public void setDescriptionIfLimited2(String descriptionIfLimited2) {
        this.descriptionIfLimited2 = descriptionIfLimited2;
    }

    public PaneThickness getInteriorPaneThickness() {
        return interiorPaneThickness;
    }

    public void setInteriorPaneThickness(PaneThickness interiorPaneThickness) {
        this.interiorPaneThickness = interiorPaneThickness;
    }

    public boolean isPeviousGlassFailure() {
        return isPeviousGlassFailure;
    }

    public void setPeviousGlassFailure(boolean peviousGlassFailure) {
        isPeviousGlassFailure = peviousGlassFailure;
    }

    public SealantCondition getSealantCondition() {
        return sealantCondition;
    }

    public void setSealantCondition(SealantCondition sealantCondition) {
        this.sealantCondition = sealantCondition;
    }

    public boolean isStructuralGlazingPocket() {
        return isStructuralGlazingPocket;
    }

    public void setStructuralGlazingPocket(boolean structuralGlazingPocket) {
        isStructuralGlazingPocket = structuralGlazingPocket;
    }

    public AdjacentReflectiveSurfaces getAdjacentReflectiveSurfaces() {
        return adjacentReflectiveSurfaces;
    }

    public void setAdjacentReflectiveSurfaces(AdjacentReflectiveSurfaces adjacentReflectiveSurfaces) {
        this.adjacentReflectiveSurfaces = adjacentReflectiveSurfaces;
    }

    public boolean isBetweenGlass() {
        return isBetweenGlass;
    }

    public void setBetweenGlass(boolean betweenGlass) {
        isBetweenGlass = betweenGlass;
    }

    public Register getRegister() {
        return register;
    }

    public void setRegister(Register register) {
        this.register = register;
    }
}
