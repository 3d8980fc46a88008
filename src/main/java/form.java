/*
 * Converts FORTRAN COMMON-block include files into generated code: for each block, a Java class
 * with static fields and a readAll(DataInputStream) method, and for each include file, a C++
 * header of structs with a writeAll method. main reads form.dat, whose first line is the Java
 * package and whose next lines name up to nine include files. JavaParse then records PARAMETER
 * constants, walks each common statement to collect member names and element counts, and flushes a
 * block whenever the block name changes. Declared types come from ScanForTypes; vType falls back
 * to the implicit i–n integer rule, so the type scan must run before the writers.
 */
import java.io.FileReader;
import java.io.FileWriter;

public class form {

/**
 * Type codes stored in varType; logical shares code 0 with integer, so logicals are emitted as
 * ints and only the vInt case label appears in the writers.
 */
static final int vLog=0;
static final int vInt=0;
static final int vFlt=1;
static final int vDbl=2;
static final int vChar=3;

/**
 * Parallel tables filled by ScanForTypes: entry n pairs a declared name with its type code and its
 * *N size (0 when none is written); numTypes counts used entries.
 */
static  String  typeVar[];
static  int     varType[];
static  int     varSize[];
static	int 			numTypes;
/**
 * PARAMETER constants from processParam, searched by GetVal to turn symbolic array bounds into
 * numbers.
 */
static	int       numParams;
static  int  	  ParamValue[];
static  String  ParamName[];
/**
 * Set by vType to the *N size of the name just looked up; the writers read it right after each
 * vType call.
 */
static	int 			numChar;
/**
 * Set when the first argument is "dp"; makes writeCppVars declare REAL members as double.
 */
static  boolean dpFlag=false;
static  String  comPackage;

public static void main (String[] args) throws Exception 
{
  if (args.length > 0) {
    dpFlag = (args[0].compareTo("dp") == 0);
  }

//          Read in the package information

  FileReader fr=new FileReader("form.dat");
  // Only what a single read returns, at most 500 characters, is used.
  char b[] = new char[500];
  int num = fr.read(b,0,500);

  String s = new String(b,0,num);
  
  int [] ret = new int[2];
  getLine(s,0,ret);
  comPackage=s.substring(ret[0],ret[1]+1);
  System.out.println("Package name = "+comPackage);

//    Get INC file names, and process each in turn
//    Up to 9 files, one per line.

  for(int n=1;n<10;n++) {
    // getLine returns true when the line does not exist, ending the loop; a last name without a
    // trailing line break is not counted.
    if (getLine(s,n,ret)) break;
    String ss = s.substring(ret[0],ret[1]+1);
    JavaParse(ss);
  }
System.exit(0);
}

public static boolean getLine(String s, int line, int [] ret)
{
int length = s.length();
int count = 0;
ret[0]=0;
boolean inLine=true;
for (int i=0;i<length;i++) {
  if (inLine) {
    if (isEoL(s.charAt(i))) {
      ret[1]=i-1;
      if (count == line) return(false);
      count++;
      inLine=false;
    }
  } else {
    if (!isEoL(s.charAt(i))) {
      inLine=true;
      ret[0]=i;
    }
  }
}
return(true);
}
public static void JavaParse(String incFile) throws Exception

{

// Tables are rebuilt for every include file, so types and parameters of one file never apply to
// another.
int maxvar=100000;
typeVar=new String[maxvar];
varType=new int[maxvar];
varSize=new int[maxvar];
numTypes=0;
int maxpar=100000;
ParamValue=new int[maxpar];
ParamName=new String[maxpar];
numParams=0;
String saveVar[]=new String[maxvar];
int arrVar[]=new int[maxvar];
int  beg;
char b[] = new char[100000];
int [] ret = new int[2];

//          Open up the FORTRAN COMMON file
//          and read it in.

  FileReader fr=new FileReader(incFile+".INC");
  int num = fr.read(b,0,100000);
  System.out.println (" characters input = "+num);
  
//          Open up the C++  file to write
//          and put in a couple of utility
//          functions.
  

FileWriter fcpp=new FileWriter(incFile+".h");

// These prototypes let the generated writeAll bodies call writeChar, writeInt and the writeFloat
// overloads.
fcpp.write ("// Generated struct files from "+incFile+".INC\n");
fcpp.write (" void writeChar(char);\n");
fcpp.write (" void writeInt(int);\n");
fcpp.write (" void writeFloat(float);\n");
fcpp.write (" void writeFloat(double);\n");
fcpp.write (" void writeDouble(double);\n");


String s = new String(b,0,num);

String sold = " ";
String comName = " ";
String Empty= "empty";
// Parameters must be known before common statements are scanned, because GetVal resolves symbolic
// bounds from them.
processParam(s);

// Placeholder so the first block change can close fsep before opening the block's own file.
FileWriter fsep=new FileWriter("dummy.txt");

beg=0;
int numvar=0;
boolean first=true;
// At most 50 occurrences of lowercase "common" are handled; a match at index 0 counts as no match.
for (int i=0;i<50;i++) {
  beg=s.indexOf("common",beg);
  if (beg <=0) break;
  if (IsCommentLine(s,beg)) {beg++;continue;}
  // The chunk after the keyword must be the /name/ token on the same line, otherwise this hit is
  // skipped.
  if (getNextChunk(s,beg+1,ret)) {beg++;continue;}
  String ss = s.substring(ret[0],ret[1]+1);
  if(ss.charAt(0) != '/') {beg++;continue;}
  // Example: "/blk1/" becomes "blk1".
  ss=ss.replace('/',' ');
  ss=ss.trim();

  // A new name flushes the previous block first; consecutive statements with the same name keep
  // adding to numvar and end up in one class and struct.
  if (ss.compareTo(sold) !=0) {
    if (!first) {
      // Each flush rescans the whole text and appends to the type tables, so entries repeat; vType
      // uses the first match.
      ScanForTypes(s,"integer",vInt);
      ScanForTypes(s,"real",vFlt);
      ScanForTypes(s,"logical",vLog);
      ScanForTypes(s,"double precision",vDbl);
      ScanForTypes(s,"character",vChar);
      writeCppVars(fcpp,saveVar,arrVar,numvar);
      writeVars(fsep,saveVar,arrVar,numvar);
      fsep.close();
    } else fsep.close();
    first = false;
    System.out.println (" common block: "+ss);
    fcpp.write ("struct "+ss+" {\n");
    comName=ss;
    numvar=0;
    // The file name is lowercased while the class keeps the block name's case.
    fsep=new FileWriter(ss.toLowerCase()+".java");
    fsep.write ("// Generated class file from "+incFile+".INC\n");
    fsep.write ("package "+comPackage+";\n");
    fsep.write ("import java.io.*;\n");
    fsep.write ("public class "+ss+" {\n");
 }
  
  sold=ss;

// Write statements for variables
  
  for (int n=0;n<maxvar;n++)
    {
    int n1 = ret[1]+1;
    // At a line end, a continuation line resumes the list with ret[1] at its column 6; otherwise
    // beg is left at the line end for the next common search.
    if (getNextChunk(s,n1,ret)) {
      beg=ret[0];
      if (nextIsContinuation(s,beg,ret)) continue;
      break;
      }
    ss = s.substring(ret[0],ret[1]+1);
    // A member named empty gets no slot: this decrement cancels the increment below.
    if (ss.equalsIgnoreCase(Empty)) {numvar--;}
    else {
      saveVar[numvar]=ss;
        // getNextChunk stops a name at '(', so this character tells whether the member is an
        // array.
        if (s.charAt(ret[1]+1) == '(') {
          int clsPar = s.indexOf(")",ret[1]+1);
          int comma=s.indexOf(",",ret[1]+1);
          // Dimensions are multiplied into one element count: a(3,4) gives 1*3*4 = 12, each bound
          // running from after '(' or the last comma to before the next comma or ')'.
          if (comma<clsPar) {
            arrVar[numvar]=1;
          while ((comma<clsPar) && (comma >0)) {            
            arrVar[numvar] 
            = arrVar[numvar]*GetVal(s,ret[1]+2,comma-1);
            ret[1]=comma-1;
            comma=s.indexOf(",",ret[1]+2);
          }
            arrVar[numvar]
            = arrVar[numvar]*GetVal(s,ret[1]+2,clsPar-1);
          } else {
          // A bound naming an unknown parameter gives 0, which the writers treat as a scalar.
          arrVar[numvar]=GetVal(s,ret[1]+2,clsPar-1);
          }
        // Resuming after ')' keeps the dimension text from being read as a name.
        ret[1]=clsPar;
      } else {
        arrVar[numvar]=0;
      }
    }
  numvar++;
  }

beg++;
}

  // Flushes the last block; with no common statement found, fsep is still dummy.txt and receives
  // this output.
  ScanForTypes(s,"integer",vInt);
  ScanForTypes(s,"real",vFlt);
  ScanForTypes(s,"logical",vLog);
  ScanForTypes(s,"double precision",vDbl);
  ScanForTypes(s,"character",vChar);
  writeCppVars(fcpp,saveVar,arrVar,numvar);
  writeVars(fsep,saveVar,arrVar,numvar);
  fsep.close();
  fcpp.close();
  fr.close();
}
/**
 * Records each name declared after the keyword, with newType and the *N size written right after
 * the keyword. Example: "character*12 title, code" adds title and code, both vChar with size 12.
 */
public static void ScanForTypes(String s,String target, int newType) {
int [] ret = new int[2];
int  beg=0;
int  start=0;
int	ext=0;

while (true) {
beg=s.indexOf(target,beg);
start=beg;
if (beg<=0) break;

if (IsCommentLine(s,beg)) {beg++; continue;}
// The keyword must stand alone, so names such as nreal or realtime are not taken for it.
if (Character.isJavaIdentifierPart(s.charAt(beg-1)) || (beg+target.length() < s.length()
    && Character.isJavaIdentifierPart(s.charAt(beg+target.length())))) {beg++; continue;}

// Now have a new variable type string

    while (true) {
      // At a line end the declaration is finished unless a continuation line follows.
      if (getNextChunk(s,beg+1,ret)) {
        if (nextIsContinuation(s,beg+1,ret)) {
          beg=ret[1];
          continue;
        } else {
        break;
        }
      }
      // A name ends at '('; the next call starts one past it and skips to the next separator, so
      // text such as (10) is passed over.
      String ss = s.substring(ret[0],ret[1]+1);
      typeVar[numTypes]=ss;
      varType[numTypes]=newType;
      ext=start+target.length();
      int value=0;
      // ext is measured from the keyword, so every name in the statement gets the same size; a
      // missing '*' leaves 0.
      if (s.charAt(ext++) == '*') {
        while (Character.isDigit(s.charAt(ext))) {
          value=value*10+Character.digit(s.charAt(ext++),10);
        }
      }
      varSize[numTypes]=value;
      numTypes++;
      beg=ret[1];
    }
beg++;
}
}
/**
 * Skips the rest of the word at start up to a blank or comma, then the separators, and stores the
 * next token's first and last index in ret; a token ends at a separator, line break or '('.
 * Example: starting at the blank in " /blk/ a", ret marks "/blk/".
 */
public static boolean getNextChunk(String s, int start, int [] ret)
{
/*  returns true if EoLine is encountered  */

int length=s.length();
ret[0]=0;
ret[1]=0;

int i = start;

// skip up to the first separator

while (i<length) {
  if (isEoL(s.charAt(i))) {ret[0]=i;return(true);}
  if (isSep(s.charAt(i))) break;
  i++;
}

// skip separators

i++;
while (i<length) {
  if (isEoL(s.charAt(i))) {ret[0]=i;return(true);}
  if (!isSep(s.charAt(i))) break;
  i++;
}

// find beginning and end

ret[0]=i;
// The token's first character is already known, so the end search begins one past it.
i++;
while (i<length) {
  if ((isSep(s.charAt(i))) || (isEoL(s.charAt(i)))
  || (s.charAt(i) == '(')) break;
  i++;
}
ret[1]=i-1;

return(false);
}
public static boolean isSep(char c) {
/*      test for separation character            */
 if (c==' ')return(true);     /* blank         */
 if (c==',')return(true);     /* comma         */
 return(false);
}
public static boolean isEoL(char c) {
/*      test for end of line                     */
 if (c=='\n')return(true);    /* line feed     */
 if (c=='\r')return(true);    /* carriage rtn  */
 return(false);
}
/**
 * Takes the first non-empty line after start; unless it begins with c or C, it is a continuation
 * when its column 6 is not blank, and ret[1] is set to that column.
 */
public static boolean nextIsContinuation(String s, int start, int [] ret)
{
/*  is next line of form  'c     continuation'  */
/*  or            ' nnnnn continuation'         */
/*  or            '      continuation'          */
boolean Found = false;

for (int i=start;i<s.length();i++) {
  if (Found) {
    if (!isEoL(s.charAt(i))) {
      if (s.charAt(i) == 'c') {return(false);}
      if (s.charAt(i) == 'C') {return(false);}
      if (i+5 > s.length()) return(false);
      if (s.charAt(i+5) != ' ') {ret[1]=i+5;return(true);}
      return(false);
    }
  } else {
    if (isEoL(s.charAt(i))) Found = true;
  }
}
return (false);
}
/**
 * Walks back to the preceding line break and reports whether the line starts with c or C; text
 * before the first break is never a comment.
 */
public static boolean IsCommentLine(String s, int i)
{
int n;
  for (n=i;n >=0;n--) {
    if (isEoL(s.charAt(n))) {
      if (s.charAt(n+1) == 'c') {return(true);}
      if (s.charAt(n+1) == 'C') {return(true);}
      return (false);
    }
  }
return (false);
}
/**
 * Returns the code of the first table entry with this exact name and sets numChar; undeclared
 * names leave numChar unchanged, which matters only for vChar, a code that comes only from the
 * table.
 */
public static int vType(String s) {
/*    Find type of variable  */
    for ( int n=0;n<numTypes;n++) {
      if (s.compareTo(typeVar[n]) == 0)
      {
        numChar = varSize[n];
        return(varType[n]);
      }
    }
/*    Type not found.  Here
is default implicit definition (i-n integer)  */
      char c=s.charAt(0);
      if (c=='i') return(vInt);
      if (c=='j') return(vInt);
      if (c=='k') return(vInt);
      if (c=='l') return(vInt);
      if (c=='m') return(vInt);
      if (c=='n') return(vInt);
      return(vFlt);
}
/**
 * Writes one static field per member, then readAll, which reads members in the same order as the
 * C++ writeAll writes them, and closes the class opened in JavaParse.
 */
public static void writeVars(FileWriter fw,String sv[],int ar[],int num)
throws Exception {
int nv;
for (nv=0;nv<num;nv++) {
  int index = ar[nv];
  if (index <=0) {
  // Double precision becomes float read with readFloat, pairing with the writeFloat call on the
  // C++ side.
  switch(vType(sv[nv])) {
     case vInt : fw.write("   static public int "+sv[nv]+";\n");
                 break;
     case vFlt : fw.write("   static public float "+sv[nv]+";\n");
                 break;
     case vDbl : fw.write("   static public float "+sv[nv]+";\n");
                 break;
     // A character*N scalar becomes N bytes; without a size it is one byte.
     case vChar: if (numChar>0) {
     	fw.write("   static public byte "+sv[nv]+"[] = new byte["+numChar+"];\n");}
     	else 
     	fw.write("   static public byte "+sv[nv]+";\n");
                 break;
    }
  }  else {
  switch(vType(sv[nv])) {
     case vInt : fw.write("   static public int "+sv[nv]+"[] = new int["+index+"];\n");
                 break;
     case vFlt : fw.write("   static public float "+sv[nv]+"[] = new float["+index+"];\n");
                 break;
     case vDbl : fw.write("   static public float "+sv[nv]+"[] = new float["+index+"];\n");
                 break;
     case vChar: if (numChar>0) {
     	// Example: character*8 names(10) gives 10*8 = 80 bytes.
     	fw.write("   static public byte "+sv[nv]+"[] = new byte["+index*numChar+"];\n");}
     	else 
     	fw.write("   static public byte "+sv[nv]+"[] = new byte["+index+"];\n");
                 break;
    } 
  }
}
// Generated reads stop at the first IOException, leaving later members unchanged.
fw.write ("   static public void readAll(DataInputStream is) {\n");
fw.write ("     try {\n");
for (nv=0;nv<num;nv++) {
  int index = ar[nv];
  if (index<=0) {
  switch(vType(sv[nv])) {
     case vInt : fw.write("     "+sv[nv]+" = is.readInt();\n");
                 break;
     case vFlt : fw.write("     "+sv[nv]+" = is.readFloat();\n");
                 break;
     case vDbl : fw.write("     "+sv[nv]+" = is.readFloat();\n");
                 break;
     case vChar: if (numChar>0) fw.write("     for(int i=0;i<"+numChar+";i++) {"
										+sv[nv]+"[i]=is.readByte();}\n");
                 else fw.write("     "+sv[nv]+" = is.readByte();\n");
                 break;
    }
  }  else {
  switch(vType(sv[nv])) {
     case vInt : fw.write("     for(int i=0;i<"+index+";i++) {"
     									+sv[nv]+"[i]=is.readInt();}\n");
                 break;
     case vFlt : fw.write("     for(int i=0;i<"+index+";i++) {"
     									+sv[nv]+"[i]=is.readFloat();}\n");
                 break;
     case vDbl : fw.write("     for(int i=0;i<"+index+";i++) {"
     									+sv[nv]+"[i]=is.readFloat();}\n");
                 break;
     case vChar: fw.write("     for(int i=0;i<"+(numChar>0?index*numChar:index)+";i++) {"
     									+sv[nv]+"[i]=is.readByte();}\n");
                 break;
    }
  }
}
fw.write ("     } catch(IOException e) {System.out.println(\"IO exception\");\n");
fw.write ("                             return;}\n");
fw.write ("   }\n");
fw.write ("}\n");
}
/**
 * Writes the struct members and a writeAll with the same member order and element counts as the
 * Java side, then closes the struct opened in JavaParse.
 */
public static void writeCppVars(FileWriter fw,String sv[],int ar[],int num)
throws Exception {
boolean arrFlag=false;
int nv;
for (nv=0;nv<num;nv++) {
  int index = ar[nv];
  if (index <=0) {
  switch(vType(sv[nv])) {
     case vInt : fw.write("   int    "+sv[nv]+";\n");
                 break;
     // With dpFlag, REAL members are double but still written through writeFloat, which resolves
     // to the double overload.
     case vFlt : if (dpFlag) {
                 fw.write("   double  "+sv[nv]+";\n");
                 } else {
                 fw.write("   float  "+sv[nv]+";\n");
                 }
                 break;
     case vDbl : fw.write("   double "+sv[nv]+";\n");
                 break;
     // A character*N scalar needs a loop in writeAll, so it sets arrFlag too.
     case vChar: if (numChar>0) {arrFlag=true;
                 fw.write("   char "+sv[nv]+"["+numChar+"];\n");}
                 else
                 fw.write("   char "+sv[nv]+";\n");
                 break;
    }
  }  else {
  arrFlag=true;
  switch(vType(sv[nv])) {
     case vInt : fw.write("   int    "+sv[nv]
                                  +"["+index+"];\n");
                 break;
     case vFlt : if (dpFlag) {
                 fw.write("   double  "+sv[nv]
                                  +"["+index+"];\n");
                 } else {
                 fw.write("   float  "+sv[nv]
                                  +"["+index+"];\n");
                 }
                 break;
     case vDbl : fw.write("   double "+sv[nv]
                                  +"["+index+"];\n");
                 break;
     case vChar: if (numChar>0) {
     	fw.write("   char "+sv[nv]
     	                             +"["+index*numChar+"];\n");}
     	            else
     	fw.write("   char "+sv[nv]
     	                             +"["+index+"];\n");
                 break;
    }
  }
}

fw.write("   void writeAll() {\n");
// The loop counter is declared only when some loop is emitted: arrays and character*N scalars
// set arrFlag above.
if (arrFlag) {
  fw.write("     int i;\n");
}
for (nv=0;nv<num;nv++) {
  int index = ar[nv];
  if (index<=0) {
  switch(vType(sv[nv])) {
     case vInt : fw.write("     writeInt("+sv[nv]+");\n");
                 break;
     case vFlt : fw.write("     writeFloat("+sv[nv]+");\n");
                 break;
     case vDbl : fw.write("     writeFloat("+sv[nv]+");\n");
                 break;
     case vChar: if (numChar>0) {
     	            fw.write("     for (i=0;i<"+numChar+";i++) "
     			                 +"writeChar("+sv[nv]+"[i]);\n");}
     	            else
     	                  fw.write("     writeChar("+sv[nv]+");\n");
                 break;
    }
  }  else {
  switch(vType(sv[nv])) {
     case vInt : fw.write("     for (i=0;i<"+index+";i++) "
                              +"writeInt("+sv[nv]+"[i]);\n");
                 break;
     case vFlt : fw.write("     for (i=0;i<"+index+";i++) "
                              +"writeFloat("+sv[nv]+"[i]);\n");
                 break;
     case vDbl : fw.write("     for (i=0;i<"+index+";i++) "
                              +"writeFloat("+sv[nv]+"[i]);\n");
                 break;
     case vChar: if (numChar>0) {
     	            fw.write("     for (i=0;i<"
     	                              +index*numChar+";i++) "
     	                            +"writeChar("+sv[nv]+"[i]);\n");}
     	            else
     	                  fw.write("     for (i=0;i<"
     	                       +index+";i++) "
     	                            +"writeChar("+sv[nv]+"[i]);\n");
                 break;
    }
  }
}
fw.write ("   }\n");
fw.write ("};\n");
}
/**
 * For each "parameter" occurrence, each '=' inside the first (...) gets the digit run after it as
 * value and the letters or digits before it as name. Example: parameter (nmax=200, m2=5) records
 * nmax=200 and m2=5.
 */
public static void processParam(String s) {
for(int beg=0;beg>=0;beg++) {
  beg=s.indexOf("parameter",beg);
  if (beg > 0) {
  int opPar = s.indexOf("(",beg);
  int clsPar = s.indexOf(")",beg);
  for(int j=opPar+1;j<clsPar;j++) {
  if (s.charAt(j) == '=') {
//    value follows equal sign
    int d1=0;
    int d2=0;
    for (int k=j+1;k<=clsPar;k++) {
      if (d1 == 0) {
      	if (Character.isDigit(s.charAt(k))) d1=k;
      } else {
        if (Character.isDigit(s.charAt(k))) continue;
        d2=k-1; break;
      }
    }

    // A failed search stops work on this statement; the outer loop then looks for the next one.
    if ((d1 == 0) || (d2 == 0)) break;

//  d1 and d2 are start and end of digit string.

    int value=0;
    int mult = 1;
    // Digits are summed from the last one back with growing powers of ten; a sign or fraction is
    // dropped, so -3 gives 3 and 1.5 gives 1.
    for (int k=d2;k>=d1;k--) {
      value=value+Character.digit(s.charAt(k),10)*mult;
      mult=mult*10;
    }

// Now find name of parameter.  First find trailing non-blank.
      
  d1=0;
  d2=0;
  for (int k=j-1;k>=opPar;k--) {
    if (d1 == 0) {
      if (Character.isLetterOrDigit(s.charAt(k))) d1=k;
    } else {
      if (Character.isLetterOrDigit(s.charAt(k))) continue;
      d2=k+1; break;
    }
  }
    
  if ((d1 == 0) || (d2 == 0)) break;
    ParamName[numParams]=s.substring(d2,d1+1);
    ParamValue[numParams]=value;
    numParams++;     
  }
  }
  }
  else  break;
};
}
/**
 * Turns the bound text from d1 to d2 inclusive into a number: a leading digit means a decimal
 * integer, anything else is looked up as a parameter name, and an unknown name gives 0.
 */
public static int GetVal(String s,int d1,int d2) {
int value=0;

//  see if it is digit
    
    if (Character.isDigit(s.charAt(d1))) {
    int mult = 1;
    for (int k=d2;k>=d1;k--) {
      value=value+Character.digit(s.charAt(k),10)*mult;
      mult=mult*10;
    }
  }
  else
  {
    String ss = s.substring(d1,d2+1);
    for(int i=0;i<numParams;i++)
      if (ss.compareTo(ParamName[i]) == 0)
        return ParamValue[i];
  }
return value;
}
}
