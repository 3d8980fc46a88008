/*
 * Describes each material model a zone can be given (mechanical, thermal, groundwater and
 * thermal-groundwater coupling) by a numeric id, a type code, a label and color passed to
 * ColorInfo, a help page and the PropInfo entries naming its editable properties. The static
 * initialize() builds one shared instance per model and groups them into the Models and
 * ThermalModels arrays; every static field stays null until it runs. Editing goes through
 * editDialogProp(), which calls updatePane() to build a property pane and BoxDialog once per
 * instance and reuse them on later calls. It then turns the pane's text into a fragment prefixed
 * with "prop". The resetState, saveState and restoreState methods have empty bodies, so no state
 * is kept or written through them.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.main.BaseInfo;
import flac500.gui.util.Parser;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;

/**
* material model information
*/
public class ModelInfo extends ColorInfo implements BaseInfo {
    /**
     * id is the index given to the constructor; initialize() reuses values across groups, e.g.
     * miElastic and miThIsotropic both get 2, and miGW and miThNull both get 1. type is a category
     * code read by the is...Model checks and by updatePane(); initialize() uses 1 to 4 for
     * mechanical models, 11 for thermal ones, 21 for groundwater and 31 for the
     * thermal-groundwater coupling.
     */
    public int id, type;
    /**
     * Descriptive text only; no method here reads it.
     */
    public String content;
    /**
     * Descriptors handed to the generic PropEditPane; null means the model has nothing to edit and
     * makes editDialogProp() return null at once, as for th_null.
     */
    public PropInfo prop[];
    public String sHelp;
    /**
     * bd and pp are created together by updatePane() and stay null until its first call; pp ==
     * null is the only test for whether both exist, so setting one without the other would make
     * updatePane() skip building the other.
     */
    public BoxDialog bd;
    public PropBasePane pp;
    /**
     * Set false by the constructor; no method here reads or changes it.
     */
    public boolean drawnThisPass;
    public void resetState() { }
    public void saveState(BufferedWriter bw, int level) throws IOException { }
    public void restoreState(Parser p, int level) throws IOException { }

    /**
     * Compares by reference with the shared instances from initialize(), so only those exact
     * objects count; another ModelInfo named "elastic" or "mohr" does not, and before initialize()
     * has run both statics are null, so the result is false.
     */
    public boolean isSimpleModel() { return (this == miElastic || this == miMohr || this == null); }
    /**
     * In initialize() type 1 covers miElastic and miAnisotropic.
     */
    public boolean isElasticModel() { return type == 1; }
    /**
     * In initialize() type 3 covers viscous, power, wipp, cwip, pwip and cvisc.
     */
    public boolean isCreepModel() { return type == 3; }

    /**
    * Construct.
    * @param id model index
    * @param type model type
    * @param name model name
    * @param content descriptive text for model
    * @param sHelp help page for the property dialog (defaults to "propedit.htm")
    * @param color list color associated with model
    * @param prop list of property descriptions
    */
    public ModelInfo(int id, int type, String name, String content, String sHelp, Color color, PropInfo prop[]) {
        // The second ColorInfo argument is the fixed string "Constitutive Models" for every
        // instance, thermal and groundwater ones included; color is passed on as given and may be
        // null, as for miThGW.
        super(name, "Constitutive Models", color);
        this.id = id;
        this.type = type;
        this.content = content;
        this.prop = prop;
        this.sHelp = sHelp;
        if (this.sHelp == null) this.sHelp = "propedit.htm";
        // Starting with no pane makes the first updatePane() call build both pane and dialog.
        pp = null;
        drawnThisPass = false;
    }

    /**
     * Builds the pane and dialog on the first call only, then refreshes them on every call. The
     * pane class is picked once, by tests in order: type 21 wins before any name test, then the
     * exact names elastic, mohr, finn and hoek select their own panes, and anything else gets
     * PropEditPane fed with prop. E.g. miGW (type 21, name "Groundwater") gets GWPropPane, while
     * miSS (name "ss") falls through to PropEditPane. Because the choice is cached in pp, changing
     * name or type later does not switch panes.
     */
    public void updatePane() {
        if (pp == null) {
            // choose appropriate pane
            if (type == 21) pp = new GWPropPane();
            else if (name.equals("elastic")) pp = new ElasPropPane2();
            else if (name.equals("mohr")) pp = new MohrPropPane2();
            else if (name.equals("finn")) pp = new FinnPropPane2();
            else if (name.equals("hoek")) pp = new HoekPropPane2();
            else pp = new PropEditPane(prop);
            // get dialog
            bd = new BoxDialog("Model " + name + " properties:", pp, true, sHelp);
            // Done only while building, so repeated updatePane() calls do not attach the key
            // listeners again.
            bd.applyDialogKeyListeners(pp, bd);
            // Centering happens only when the dialog is created; later calls keep wherever it was
            // left.
            Ui.centerWindow(bd);
            bd.setResizable(false);
        }
        // Runs on every call, new pane or cached, so the pane is set up again before each showing;
        // pack() follows so the dialog is sized to what setup() produced.
        pp.setup();
        bd.pack();
    }

    /**
    * Edit data via dialog.
    */
    public String editDialogProp() {
        // Returns before any pane or dialog is built, giving the same null a cancel gives.
        if (prop == null) return null;

        updatePane();
        bd.setVisible(true);
        // Any result other than OK yields null, which callers can tell apart from the empty string
        // returned for an OK with nothing to apply.
        if (!bd.resultOkay()) return null;
        String s = pp.getProp();
        // Null and empty pane text both become "". Other text gets "prop" put directly in front
        // with no separator added, so pane text " density 2000" would give "prop density 2000".
        if (s == null || s.equals("")) s = "";
        else s = "prop" + s;
        return s;
    }

    /**
     * E.g. "Model:mohr" for miMohr.
     */
    @Override
    public String toString() {
        return "Model:" + name;
    }

    /**
     * One shared instance per model. All are null until initialize() runs, and each run replaces
     * them with new objects, which drops any pane and dialog cached on the old ones and changes
     * what isSimpleModel() matches.
     */
    public static ModelInfo miElastic, miMohr, miAnisotropic, miUbiquitous,
                            miSS, miViscous, miPower, miWIPP, miDY, miCamClay,
                            miDrucker, miCWip, miPWip, miCVisc, miSUbiquitous,
                            miHoek, miFinn,
                            miThNull, miThIsotropic, miThAnisotropic, miThGeneral,
                            miThAc, miThGW,
                            miGW;
    /**
     * initialize() fills Models with 17 mechanical entries and ThermalModels with 6 entries; miGW
     * is in neither list. cppModels and fishModels start null, and initialize() does not fill
     * them.
     */
    public static ModelInfo Models[], ThermalModels[], cppModels[]=null, fishModels[]=null;


    /**
    * Initialize global lists.
    */
    public static void initialize() {

        // Each PropInfo takes a keyword, a label and, in many entries, a third code string.
        // elastic, mohr, hoek and finn get their own panes in updatePane(), and those panes are
        // built without this array. Their prop must still be non-null, or editDialogProp() returns
        // before showing anything.
        miElastic = new ModelInfo(2, 1, "elastic", "isotropic elastic model", "elasprop.htm", new Color(1.0f, 0.0f, 0.0f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P")
                                        });
        // Type 2, like the other plasticity entries below; its help page mohrprop.htm is also
        // given to hoek.
        miMohr = new ModelInfo(3, 2, "mohr", "mohr-coulomb plasticity model", "mohrprop.htm", new Color(0.5f, 0.4f, 0.4f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("cohesion", "cohesion, c", "P"),
                                        new PropInfo("dilation", "dilation angle, psi", "A"),
                                        new PropInfo("friction", "internal friction angle, phi", "A"),
                                        new PropInfo("tension", "tension limit, Sigma-t", "P")
                                        });
        // A null help page here and in most entries below falls back to the constructor's default
        // page; since the name matches no test in updatePane(), this model is edited through
        // PropEditPane.
        miAnisotropic = new ModelInfo(4, 1, "anisotropic", "transversely isotropic elastic model", null, new Color(1.0f, 0.6f, 0.6f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("angle", "Angle of anisotropy taken ccw from +x (phi)", "A"),
                                        new PropInfo("nuyx", "Poisson's ratio for normal stress in plane of isotropic due to uniaxial stress in perpendicular plane (vxy)"),
                                        new PropInfo("nuzx", "Poisson's ratio for normal stress in plane of isotropic due to uniaxial stress in perpendicular plane (vxz)"),
                                        new PropInfo("xmod", "Elastic Young's modulus in plane of isotropy (Ex)", "P"),
                                        new PropInfo("ymod", "Elastic Young's modulus in plane perpendicular to plane of isotropy (Ey)", "P")
                                        });
        // Starts with mohr's seven keywords and adds five joint keywords prefixed with j.
        miUbiquitous = new ModelInfo(5, 2, "ubiquitous", "ubiquitous-joint model", null, new Color(0.5f, 0.8f, 0.8f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("cohesion", "cohesion, c", "P"),
                                        new PropInfo("dilation", "dilation angle, psi", "A"),
                                        new PropInfo("friction", "internal friction angle, phi", "A"),
                                        new PropInfo("tension", "tension limit, Sigma-t", "P"),
                                        new PropInfo("jangle", "Joint angle taken ccw from +x axis, theta", "A"),
                                        new PropInfo("jcohesion", "Joint Cohesion, c-j", "P"),
                                        new PropInfo("jdilation", "Joint Dilation angle, psi-j", "A"),
                                        new PropInfo("jfriction", "Joint Friction angle, phi-j", "A"),
                                        new PropInfo("jtension", "Joint Tension limit, sigma-j-t", "P")
                                        });
        // Shares its first seven keywords with mohr but gets the generic pane, since updatePane()
        // does not match the name "ss".
        miSS = new ModelInfo(6, 2, "ss", "strain-softening/hardening plasticity model", null, new Color(0.6f, 0.9f, 0.9f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("cohesion", "cohesion, c", "P"),
                                        new PropInfo("dilation", "dilation angle, psi", "A"),
                                        new PropInfo("friction", "internal friction angle, phi", "A"),
                                        new PropInfo("tension", "tension limit, Sigma-t", "P"),
                                        new PropInfo("ctable", "Table relating cohesion to plastic shear strain"),
                                        new PropInfo("dtable", "Table relating dilation angle to plastic shear strain"),
                                        new PropInfo("ftable", "Table relating friction angle to plastic shear strain"),
                                        new PropInfo("ttable", "Table relating tensile limit to plastic tensile strain")
                                        });
        // Type 3, so isCreepModel() is true; only four properties are listed.
        miViscous = new ModelInfo(7, 3, "viscous", "classic viscosity", null, new Color(0.8f, 0.6f, 0.8f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("viscosity", "dynamic viscosity, eta")
                                        });
        miPower = new ModelInfo(8, 3, "power", "two-component creep power law", null, new Color(1.0f, 0.8f, 1.0f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("a_1", "power-law constant, A1"),
                                        new PropInfo("a_2", "power-law constant, A2"),
                                        new PropInfo("n_1", "power-law exponent, n1"),
                                        new PropInfo("n_2", "power-law exponent, n2"),
                                        new PropInfo("rs1", "reference stress, sigma-1-ref"),
                                        new PropInfo("rs2", "reference stress, sigma-2-ref")
                                        });
        // The only model here whose last entry, temp, carries the third code "D"; cwip repeats it
        // the same way.
        miWIPP = new ModelInfo(9, 3, "wipp", "wipp reference creep formulation", null, new Color(0.6f, 1.0f, 0.6f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("act_energy", "Activation energy, Q"),
                                        new PropInfo("a_wipp", "WIPP model constant, A"),
                                        new PropInfo("b_wipp", "WIPP model constant, B"),
                                        new PropInfo("d_wipp", "WIPP model constant, D"),
                                        new PropInfo("e_dot_star", "critical steady-state creep rate, epsilson-ss-*"),
                                        new PropInfo("gas_c", "gas constant, R"),
                                        new PropInfo("n_wipp", "WIPP model constant, N"),
                                        new PropInfo("temp", "zone temperature", "D")
                                        });
        // Type 2; mohr's seven keywords plus cap_pressure and multiplier, the four ss tables and a
        // fifth, cptable.
        miDY = new ModelInfo(10, 2, "dy", "double-yield (cap) plasticity model", null, new Color(0.4f, 0.7f, 0.7f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("cohesion", "cohesion, c", "P"),
                                        new PropInfo("dilation", "dilation angle, psi", "A"),
                                        new PropInfo("friction", "internal friction angle, phi", "A"),
                                        new PropInfo("tension", "tension limit, Sigma-t", "P"),
                                        new PropInfo("cap_pressure", "current intersection of volumetric yield surface (cap) with pressure (mean stress) axis, P-c"),
                                        new PropInfo("multiplier", "multiplier on current plastic cap modulus to give elastic bulk and shear moduli, R"),
                                        new PropInfo("ctable", "Table relating cohesion to plastic shear strain"),
                                        new PropInfo("dtable", "Table relating dilation angle to plastic shear strain"),
                                        new PropInfo("ftable", "Table relating friction angle to plastic shear strain"),
                                        new PropInfo("ttable", "Table relating tensile limit to plastic tensile strain"),
                                        new PropInfo("cptable", "Table relating cap-pressure to plastic volume strain")
                                        });
        // The hyphenated name reaches PropEditPane unchanged, because no test in updatePane()
        // matches it.
        miCamClay = new ModelInfo(11, 2, "cam-clay", "modified Cam-clay plasticity model", null, new Color(0.2f, 0.5f, 0.5f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("kappa", "slope of elastic swelling line"),
                                        new PropInfo("lambda", "slope of normal sonsolidation line"),
                                        new PropInfo("mm", "frictional constant, M"),
                                        new PropInfo("mpc", "preconsolidation pressure, p-c", "P"),
                                        new PropInfo("mp1", "reference pressure, p-1", "P"),
                                        new PropInfo("mv0", "initial specific volume, v-0"),
                                        new PropInfo("mv_l", "specific volume at reference pressure, p1, on normal consolidation line, v-lambda"),
                                        new PropInfo("poiss", "Poisson's Ration, nu")
                                        });
        // Keeps density, bulk_mod, shear_mod and tension but replaces the mohr strength keys with
        // kshear, qdil and qvol, which pwip also uses.
        miDrucker = new ModelInfo(12, 2, "drucker", "Drucker-Prager plasticity model", null, new Color(0.0f, 0.3f, 0.3f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk Modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("kshear", "material parameter, k-phi"),
                                        new PropInfo("qdil", "material parameter, q-psi"),
                                        new PropInfo("qvol", "material parameter, q-phi"),
                                        new PropInfo("tension", "tension limit, sigma-t", "P")
                                        });
        // Repeats every wipp keyword in the same order, then adds the compaction and final-state
        // entries.
        miCWip = new ModelInfo(13, 3, "cwip", "crushed-salt model", null, new Color(0.4f, 1.0f, 0.4f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("act_energy", "Activation energy, Q"),
                                        new PropInfo("a_wipp", "WIPP model constant, A"),
                                        new PropInfo("b_wipp", "WIPP model constant, B"),
                                        new PropInfo("d_wipp", "WIPP model constant, D"),
                                        new PropInfo("e_dot_star", "critical steady-state creep rate, epsilson-ss-*"),
                                        new PropInfo("gas_c", "gas constant, R"),
                                        new PropInfo("n_wipp", "WIPP model constant, N"),
                                        new PropInfo("temp", "zone temperature", "D"),
                                        new PropInfo("b_f", "final, intact salt, bulk modulus, K-f"),
                                        new PropInfo("b0", "creep compaction parameter, b-0"),
                                        new PropInfo("b1", "creep compaction parameter, b-1"),
                                        new PropInfo("b2", "creep compaction parameter, b-2"),
                                        new PropInfo("d_f", "final, intact salt, density, rho-f", "M/L3"),
                                        new PropInfo("rho", "density (initial value)", "M/L3"),
                                        new PropInfo("s_f", "final, intact salt, shear modulus, G-f", "P")
                                        });
        // Here temp is given without a third code, unlike in wipp and cwip; the list combines the
        // wipp creep keys with the drucker keys.
        miPWip = new ModelInfo(14, 3, "pwip", "WIPP-creep viscoplastic model", null, new Color(0.8f, 1.0f, 0.8f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("tension", "tension limit, Sigma-t", "P"),
                                        new PropInfo("act_energy", "Activation energy, Q"),
                                        new PropInfo("a_wipp", "WIPP model constant, A"),
                                        new PropInfo("b_wipp", "WIPP model constant, B"),
                                        new PropInfo("d_wipp", "WIPP model constant, D"),
                                        new PropInfo("e_dot_star", "critical steady-state creep rate, epsilson-ss-*"),
                                        new PropInfo("gas_c", "gas constant, R"),
                                        new PropInfo("n_wipp", "WIPP model constant, N"),
                                        new PropInfo("temp", "zone temperature"),
                                        new PropInfo("kshear", "material parameter, k-phi"),
                                        new PropInfo("qdil", "material parameter, q-psi"),
                                        new PropInfo("qvol", "material parameter, q-phi")
                                        });
        // Type 3, so isCreepModel() is true even though the list also carries the mohr strength
        // keys.
        miCVisc = new ModelInfo(15, 3, "cvisc", "Burger-creep viscoplastic model", null, new Color(0.0f, 1.0f, 0.0f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("cohesion", "cohesion, c", "P"),
                                        new PropInfo("dilation", "dilation angle, psi", "A"),
                                        new PropInfo("friction", "internal friction angle, phi", "A"),
                                        new PropInfo("tension", "tension limit, Sigma-t", "P"),
                                        new PropInfo("k_shear", "Kelvin shear modulus, G-K", "P"),
                                        new PropInfo("k_viscosity", "Kelvin viscosity, eta-K"),
                                        new PropInfo("viscosity", "dynamic viscosity, eta")
                                        });
        // The longest list: 34 entries covering matrix and joint keys for two stages, their tables
        // and two flag entries; it is edited through the generic PropEditPane.
        miSUbiquitous = new ModelInfo(16, 2, "subiquitous", "bilinear hardening/softening ubiquitous-joint model", null, new Color(0.8f, 1.0f, 1.0f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("cohesion", "cohesion, c1", "P"),
                                        new PropInfo("dilation", "dilation angle, psi1", "A"),
                                        new PropInfo("friction", "internal friction angle, phi1", "A"),
                                        new PropInfo("tension", "tension limit, Sigma-t", "P"),
                                        new PropInfo("co2", "matrix cohesion, c2", "P"),
                                        new PropInfo("di2", "dilation angle, psi2", "A"),
                                        new PropInfo("fr2", "internal friction angle, phi2", "A"),
                                        new PropInfo("jangle", "Joint angle taken ccw from +x axis, theta", "A"),
                                        new PropInfo("jcohesion", "Joint Cohesion, c-j1", "P"),
                                        new PropInfo("jdilation", "Joint Dilation angle, psi-j1", "A"),
                                        new PropInfo("jfriction", "Joint Friction angle, phi-j1", "A"),
                                        new PropInfo("jtension", "Joint Tension limit, sigma-j-t", "P"),
                                        new PropInfo("jc2", "Joint Cohesion, c-j2", "P"),
                                        new PropInfo("jd2", "Joint Dilation angle, psi-j2", "A"),
                                        new PropInfo("jf2", "Joint Friction angle, phi-j2", "A"),
                                        new PropInfo("ctable", "Number of table relating matrix cohesion c1 to matrix plastic shear strain"),
                                        new PropInfo("dtable", "Table relating matrix dilation angle psi1 to matrix plastic shear strain"),
                                        new PropInfo("ftable", "Table relating matrix friction angle phi1 to matrix plastic shear strain"),
                                        new PropInfo("ttable", "Table relating matrix tensile limit sigma1 to matrix plastic tensile strain"),
                                        new PropInfo("c2table", "Table relating matrix cohesion c2 to matrix plastic shear strain"),
                                        new PropInfo("d2table", "Table relating matrix dilation angle psi2 to matrix plastic shear strain"),
                                        new PropInfo("f2table", "Table relating matrix friction angle phi2 to matrix plastic shear strain"),
                                        new PropInfo("cjtable", "Table relating matrix cohesion cj1 to matrix plastic shear strain"),
                                        new PropInfo("djtable", "Table relating matrix dilation angle psij1 to matrix plastic shear strain"),
                                        new PropInfo("fjtable", "Table relating matrix friction angle phij1 to matrix plastic shear strain"),
                                        new PropInfo("tjtable", "Table relating matrix tensile limit sigmaj1 to matrix plastic tensile strain"),
                                        new PropInfo("cj2table", "Table relating matrix cohesion cj2 to matrix plastic shear strain"),
                                        new PropInfo("dj2table", "Table relating matrix dilation angle psij2 to matrix plastic shear strain"),
                                        new PropInfo("fj2table", "Table relating matrix friction angle phij2 to matrix plastic shear strain"),
                                        new PropInfo("bijoint", "FLAG: 0 for joint linear model, 1 for joint bilinear model"),
                                        new PropInfo("bimatrix", "FLAG: 0 for matrix linear model, 1 for matrix biliear model")
                                        });
        // Shares mohr's help page, but updatePane() gives it HoekPropPane2 by its name.
        miHoek = new ModelInfo(17, 2, "hoek", "hoek-brown plasticity model", "mohrprop.htm", new Color(1.0f, 0.4f, 0.4f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("bulk_mod", "Elastic bulk modulus (K)", "P"),
                                        new PropInfo("shear_mod", "Elastic shear modulus (G)", "P"),
                                        new PropInfo("hbs", "Hoek-Brown parameterr, s", "A"),
                                        new PropInfo("hbmb", "Hoek-Brown parameterr, mb", "A"),
                                        new PropInfo("hba", "Hoek-Brown parameterr, a", "A"),
                                        new PropInfo("hbsigci", "Hoek-Brown parameterr, sigma_ci", "P"),
                                        new PropInfo("hbs3cv", "constant-volume confining stress limit, Sigma3-cv", "P"),
                                        new PropInfo("stable", "number of table relating s to e3-p", "A"),
                                        new PropInfo("mtable", "number of table relating mb to e3-p", "A"),
                                        new PropInfo("atable", "number of table relating a to e3-p", "A"),
                                        new PropInfo("citable", "number of table relating sigma-ci to e3-p", "A")
                                        });
        // The only entry with id -1 and type 4, so both isElasticModel() and isCreepModel() are
        // false. Its keywords are "shear" and "bulk", in that order, not shear_mod and bulk_mod.
        miFinn = new ModelInfo(-1, 4, "finn", "Finn model", "finnprop.htm",  new Color(0.8f, 1.0f, 0.0f),
                    new PropInfo[] { new PropInfo("density", "Mass density (rho)", "M/L3"),
                                        new PropInfo("shear", "shear modulus", "P"),
                                        new PropInfo("bulk", "bulk modulus", "P"),
                                        new PropInfo("friction", "friction angle", "A"),
                                        new PropInfo("dilation", "dilation angle", "A"),
                                        new PropInfo("cohesion", "cohesion", "P"),
                                        new PropInfo("tension", "tension cutoff", "P"),
                                        new PropInfo("ff_latency", "Minimum number of timesteps between reversals"),
                                        new PropInfo("ff_c1", "constant c1"),
                                        new PropInfo("ff_c2", "constant c2"),
                                        new PropInfo("ff_c3", "constant c3"),
                                        new PropInfo("ff_c4", "constant c4"),
                                        new PropInfo("ff_switch", "flag: 0 for eq. 3.61, 1 for eq. 3.62"),
                                        new PropInfo("ff_state", "plasticity")
                                        });

        // prop is null, so editDialogProp() returns null without opening a dialog.
        miThNull = new ModelInfo(1, 11, "th_null", "heat insulator", null, new Color(0.0f, 0.0f, 0.0f),
                    null);
        // Thermal entries use type 11 and ids 1 to 5 in the order ThermalModels lists them.
        miThIsotropic = new ModelInfo(2, 11, "th_isotropic", "isotropic heat conduction", null, new Color(1.0f, 0.0f, 0.0f),
                    new PropInfo[] { new PropInfo("conductivity", "isotropic thermal conductivity, k"),
                                        new PropInfo("spec_heat", "specific heat, Cp"),
                                        new PropInfo("thexp", "coefficient of linear thermal expansion, alpha")
                                        });
        // Replaces the single conductivity of th_isotropic with one per direction, xconduct and
        // yconduct.
        miThAnisotropic = new ModelInfo(3, 11, "th_aniso", "Anisotropic heat conduction", null, new Color(0.75f, 0.25f, 0.0f),
                    new PropInfo[] { new PropInfo("xconduct", "thermal conductivity in x direction"),
                                        new PropInfo("yconduct", "thermal conductivity in y direction"),
                                        new PropInfo("spec_heat", "specific heat, Cp"),
                                        new PropInfo("thexp", "coefficient of linear thermal expansion, alpha")
                                        });
        // The name test in updatePane() never matches a thermal name, so every thermal model with
        // properties is edited through PropEditPane.
        miThGeneral = new ModelInfo(4, 11, "th_general", "isotropic heat conduction: k=k1+k2*T^n", null, new Color(0.5f, 0.5f, 0.0f),
                    new PropInfo[] { new PropInfo("con1", "general thermal conductivity parameter, k1"),
                                        new PropInfo("con2", "general thermal conductivity parameter, k2"),
                                        new PropInfo("n_cond", "general thermal conductivity parameter, n"),
                                        new PropInfo("spec_heat", "specific heat, Cp"),
                                        new PropInfo("thexp", "coefficient of linear thermal expansion, alpha")
                                        });
        // Ten entries, giving separate matrix, fluid and effective values plus discharge
        // components and a reference temperature.
        miThAc = new ModelInfo(5, 11, "th_ac", "isotropic conduction/advection model", null, new Color(0.25f, 0.75f, 0.0f),
                    new PropInfo[] { new PropInfo("spec_heat", "matrix specific heat (not grain)"),
                                        new PropInfo("conductivity", "matric thermal conductivity"),
                                        new PropInfo("thexp", "coefficient of linear thermal expansion, alpha"),
                                        new PropInfo("lspec_heat", "fluid specific heat"),
                                        new PropInfo("lconduct", "fluid thermal conductivity"),
                                        new PropInfo("espec_heat", "effective specific heat"),
                                        new PropInfo("econduct", "effective conductivity"),
                                        new PropInfo("f_qx", "x-component of specific discharge"),
                                        new PropInfo("f_qy", "y-component of specific discharge"),
                                        new PropInfo("f_t0", "reference temperature")
                                        });

        // Type 21 makes updatePane() pick GWPropPane whatever the name; the capitalized
        // "Groundwater" would not match a lowercase name test anyway. This instance is not added
        // to Models or ThermalModels.
        miGW = new ModelInfo(1, 21, "Groundwater", "GW Flow properties", "gwprop.htm", new Color(0.5f, 0.5f, 1.0f),
                    new PropInfo[] { new PropInfo("k11", "xx-component of permeability tensor, kxx"),
                                        new PropInfo("k12", "xy-component of permeability tensor, kxy"),
                                        new PropInfo("k22", "yy-component of permeability tensor, kyy"),
                                        new PropInfo("permeability", "isotropic permeability, k"),
                                        new PropInfo("porosity", "porosity, n"),
                                        new PropInfo("per_table", "id for table relating permeability to volume strain"),
                                        new PropInfo("por_table", "id for table relating porosity to volume strain")
                                        });
        // Id 0, type 31 and a null color, yet it is placed in ThermalModels next to the type 11
        // entries.
        miThGW = new ModelInfo(0, 31, "thermal-GW", "Thermal-GW Flow coupling", null, null,
                    new PropInfo[] { new PropInfo("f_thexp", "coefficient of volumetric thermal expansion of the fluid, beta-f"),
                                        new PropInfo("g_thexp", "coefficient of volumetric thermal expansion of the grains, beta-g")
                                        });

        // Array order comes from this literal and does not follow id: Models[0] is miElastic with
        // id 2, and the last entry, miFinn, has id -1.
        Models = new ModelInfo[] { miElastic, miMohr, miAnisotropic, miUbiquitous,
                                        miSS, miViscous, miPower, miWIPP, miDY, miCamClay,
                                        miDrucker, miCWip, miPWip, miCVisc, miSUbiquitous,
                                        miHoek, miFinn
                                        };

        // In this order the ids run 1 to 5, then 0 for the coupling entry.
        ThermalModels = new ModelInfo[] {miThNull, miThIsotropic, miThAnisotropic, miThGeneral,
                                        miThAc, miThGW
                                        };
    }

}
