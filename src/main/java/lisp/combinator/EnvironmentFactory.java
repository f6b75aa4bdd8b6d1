/*
 * Builds the shared top-level environment. A parent environment gets every built-in combinator
 * under its Lisp name plus a *thread-count* number, then definitions read from the core.lisp
 * resource. The parent is then frozen and wrapped in a child environment that callers receive.
 * createEnvironment is synchronized, so concurrent first calls build it once, and every failure
 * during bootstrap reaches the caller as a RuntimeException.
 */
package lisp.combinator;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Symbol;
import lisp.environment.Environment;
import lisp.environment.io.EnvironmentReader;

public final class EnvironmentFactory
{
  /**
   * Private, so the class is used only through its static createEnvironment.
   */
  private EnvironmentFactory()
  {
    super();
  }

  /**
   * Created on the first call that succeeds and reused by every later call.
   */
  private static Environment environment = null;
  
  /**
   * Every caller gets the same Environment object, so a binding added through it by one caller is
   * seen by all later callers.
   */
  public synchronized static Environment createEnvironment()
  {
    if(environment == null)
      {
        try
          {
            // base has no parent. environment sits over it and is the value returned; it is set
            // only once bootstrap has succeeded, so a failed call leaves the next one to retry.
            Environment base = new Environment(null);

            // Each built-in is added with false as the first argument to add, unlike the true used
            // by defmethod. Predicate names end in ? and map to Is-prefixed classes, so bound?
            // maps to IsBound. All of these are in base before core.lisp is read, so bootstrap
            // code can call any of them.
            base.add(false,Symbol.createSymbol("acquire-lock"),
                     new AcquireLock());
            base.add(false,Symbol.createSymbol("add"),
                     new Add());
            base.add(false,Symbol.createSymbol("allocate-instance"),
                     new AllocateInstance());
            base.add(false,Symbol.createSymbol("apply"),
                     new Apply());
            base.add(false,Symbol.createSymbol("approximate"),
                     new Approximate());
            base.add(false,Symbol.createSymbol("array-dimensions"),
                     new ArrayDimensions());
            base.add(false,Symbol.createSymbol("ash"),new Ash());
            base.add(false,Symbol.createSymbol("assign"),
                     new Assign());
            base.add(false,Symbol.createSymbol("assoc"),new Assoc());
            base.add(false,Symbol.createSymbol("at"),new At());
            base.add(false,Symbol.createSymbol("await-future"),new AwaitFuture());
            base.add(false,Symbol.createSymbol("base64-decode"),new Base64Decode());
            base.add(false,Symbol.createSymbol("body"),new Body());
            base.add(false,Symbol.createSymbol("bound?"),new IsBound());
            base.add(false,Symbol.createSymbol("catch-and-apply"),
                     new CatchAndApply());
            base.add(false,Symbol.createSymbol("change-class"),
                     new ChangeClass());
            base.add(false,Symbol.createSymbol("char-code"),
                     new CharCode());
            base.add(false,Symbol.createSymbol("class-of"),
                     new ClassOf());
            base.add(false,Symbol.createSymbol("clear-hash-table"),
                     new ClearHashTable());
            base.add(false,Symbol.createSymbol("close-channel"),
                     new CloseChannel());
            base.add(false,Symbol.createSymbol("closed-channel?"),
                     new IsClosedChannel());
            base.add(false,Symbol.createSymbol("code-char"),
                     new CodeChar());
            base.add(false,Symbol.createSymbol("concatenate-list"),
                     new ConcatenateList());
            base.add(false,Symbol.createSymbol("cons"),
                     new Cons());
            base.add(false,Symbol.createSymbol("defclass"),
                     new DefClass());
            base.add(false,Symbol.createSymbol("defmethod"),new DefMethod());
            base.add(false,Symbol.createSymbol("deftrait"),
                     new DefTrait());
            base.add(false,Symbol.createSymbol("denominator"),
                     new Denominator());
            base.add(false,Symbol.createSymbol("direct-superclasses"),
                     new DirectSuperclasses());
            base.add(false,Symbol.createSymbol("duplicate"),
                     new Duplicate());
            base.add(false,Symbol.createSymbol("eq?"),new IsEqual());
            base.add(false,Symbol.createSymbol("eval"),new Eval());
            base.add(false,Symbol.createSymbol("exptmod"),new ExptMod());
            base.add(false,Symbol.createSymbol("first"),new First());
            base.add(false,Symbol.createSymbol("floor"),new Floor());
            base.add(false,Symbol.createSymbol("freeze"),new Freeze());
            base.add(false,Symbol.createSymbol("frozen?"),new IsFrozen());
            base.add(false,Symbol.createSymbol("gcd"),new Gcd());
            base.add
              (false,Symbol.createSymbol("generic-function-methods"),
               new GenericFunctionMethods());
            base.add(false,
                     Symbol.createSymbol("gensym"),
                     new Gensym());
            base.add(false,Symbol.createSymbol("get-array-element"),
                     new GetArrayElement());
            base.add(false,Symbol.createSymbol("get-date-and-time"),
                     new GetDateAndTime());
            base.add(false,Symbol.createSymbol("get-hash-table-value"),
                     new GetHashTableValue());
            base.add(false,Symbol.createSymbol("get-places"),
                     new GetPlaces());
            base.add(false,Symbol.createSymbol("go"),new Go());
            base.add(false,Symbol.createSymbol("hash"),new Hash());
            base.add(false,Symbol.createSymbol("hash-table-values"),
                     new HashTableValues());
            base.add(false,Symbol.createSymbol("if"),new If());
            base.add(false,Symbol.createSymbol("integer-length"),new IntegerLength());
            base.add(false,Symbol.createSymbol("intern"),new Intern());
            base.add(false,Symbol.createSymbol("lambda"),new Lambda());
            base.add(false,Symbol.createSymbol("less?"),new IsLess());
            base.add(false,Symbol.createSymbol("letrec"),new Letrec());
            base.add(false,Symbol.createSymbol("logbit?"),new LogBit());
            base.add(false,Symbol.createSymbol("lognot"),new LogNot());
            base.add(false,Symbol.createSymbol("make-array"),
                     new MakeArray());
            base.add(false,Symbol.createSymbol("make-channel"),
                     new MakeChannel());
            base.add(false,Symbol.createSymbol("make-lock"),
                     new MakeLock());
            base.add(false,Symbol.createSymbol("make-combinator"),
                     new MakeCombinator());
            base.add(false,Symbol.createSymbol("make-hash-table"),
                     new MakeHashTable());
            base.add(false,Symbol.createSymbol("make-place"),
                     new MakePlace());
            base.add(false,Symbol.createSymbol("member?"),
                     new IsMember());
            base.add(false,Symbol.createSymbol("method-guard"),
                     new MethodGuard());
            base.add(false,Symbol.createSymbol("method-specializers"),
                     new MethodSpecializers());
            base.add(false,Symbol.createSymbol("mlambda"),new Mlambda());
            base.add(false,Symbol.createSymbol("modinv"),new ModInv());
            base.add(false,Symbol.createSymbol("null?"),new IsNull());
            base.add(false,Symbol.createSymbol("numerator"),new Numerator());
            base.add(false,Symbol.createSymbol("parameters"),
                     new Parameters());
            base.add(false,Symbol.createSymbol("parse-number"),
                     new ParseNumber());
            base.add(false,Symbol.createSymbol("prime?"),new IsPrime());
            base.add(false,Symbol.createSymbol("put-hash-table-value"),
                     new PutHashTableValue());
            base.add(false,Symbol.createSymbol("quote"),new Quote());
            base.add(false,Symbol.createSymbol("quotient"),new Quotient());
            base.add(false,Symbol.createSymbol("random"),new Random());
            base.add(false,Symbol.createSymbol("read-from-string"),
                     new ReadFromString());
            base.add(false,Symbol.createSymbol("receive-from-channels"),
                     new ReceiveFromChannels());
            base.add(false,Symbol.createSymbol("regexp-matches"),
                     new RegexpMatches());
            base.add(false,Symbol.createSymbol("release-lock"),
                     new ReleaseLock());
            base.add(false,Symbol.createSymbol("rem"),new Rem());
            base.add(false,Symbol.createSymbol("remove-method"),
                     new RemoveMethod());
            base.add(false,Symbol.createSymbol("respond-to?"),
                     new RespondTo());
            base.add(false,Symbol.createSymbol("rest"),new Rest());
            base.add(false,Symbol.createSymbol("reverse"),new Reverse());
            base.add(false,Symbol.createSymbol("search-string"),
                     new SearchString());
            base.add(false,Symbol.createSymbol("send-on-channel"),
                     new SendOnChannel());
            base.add(false,Symbol.createSymbol("setq"),new Setq());
            base.add(false,Symbol.createSymbol("set-array-element"),
                     new SetArrayElement());
            base.add(false,Symbol.createSymbol("sequential"),new Sequential());
            base.add(false,Symbol.createSymbol("slot-bound?"),new IsSlotBound());
            base.add(false,Symbol.createSymbol("slot-value"),
                     new SlotValue());
            base.add(false,Symbol.createSymbol("slot-values"),
                     new SlotValues());
            base.add(false,Symbol.createSymbol("split"),new Split());
            base.add(false,Symbol.createSymbol("string-capitalize"),new StringCapitalize());
            base.add(false,Symbol.createSymbol("string-downcase"),new StringDowncase());
            base.add(false,Symbol.createSymbol("string-length"),new StringLength());
            base.add(false,Symbol.createSymbol("string-trim"),new StringTrim());
            base.add(false,Symbol.createSymbol("string-upcase"),new StringUpcase());
            base.add(false,Symbol.createSymbol("sub"),new Sub());
            base.add(false,Symbol.createSymbol("substring"),new Substring());
            base.add(false,Symbol.createSymbol("throw"),new Throw());
            base.add(false,Symbol.createSymbol("times"),new Times());
            base.add(false,Symbol.createSymbol("tokenize-string"),new TokenizeString());
            base.add(false,Symbol.createSymbol("type-of"),new TypeOf());
            base.add(false,Symbol.createSymbol("unbind-slot"),new UnbindSlot());
            base.add(false,Symbol.createSymbol("unsplit"),new Unsplit());
            base.add(false,Symbol.createSymbol("write-to-string"),new WriteToString());
            // *thread-count* is a plain number rather than a combinator, computed once at
            // bootstrap from the processor count.
            base.add(false,Symbol.createSymbol("*thread-count*"),getThreadCount());
            
            // The reader works on base itself, reading core.lisp as UTF-8, so its definitions sit
            // beside the built-ins. A missing resource surfaces as IOException and a failing form
            // as CannotEvalException.
            EnvironmentReader reader = new EnvironmentReader(base);
            reader.readFromResource
              (EnvironmentFactory.class,"core.lisp","UTF-8");
            // Freezing comes only after core.lisp has been read, so the bootstrap definitions are
            // already in base; callers work in the child created next.
            base.freeze();
            environment = new Environment(base);
          }
        catch(NoSuchAlgorithmException nsae)
          {
            // Each checked failure is wrapped in an unchecked RuntimeException with the original
            // as cause, so createEnvironment declares no exceptions.
            throw new RuntimeException(nsae);
          }
        catch(NoSuchProviderException nspe)
          {
            throw new RuntimeException(nspe);
          }
        catch(IOException ie)
          {
            // Any IOException from reading the resource is reported with this message, whatever
            // its actual cause.
            throw new RuntimeException("bootstrap file missing",ie);
          }
        catch(CannotEvalException cee)
          {
            throw new RuntimeException
              ("error in bootstrap file",cee);
          }
      }
    // Reached only after environment has been set, since every failure above throws, so the result
    // is never null.
    return environment;
  }
  
  /**
   * Rounds the processor count up to a power of two by doubling from 1. Six processors step
   * through 1, 2, 4 and 8 and give 8, four give 4, and a count of 1 or less leaves 1.
   */
  private static Rational getThreadCount()
  {
    Runtime runtime = Runtime.getRuntime();
    long processors = runtime.availableProcessors();
    long threadCount = 1;
    while(threadCount < processors)
      {
        threadCount = 2 * threadCount;
      }
    return new Rational(threadCount);
  }
}
