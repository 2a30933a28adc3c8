/*
 * Reads a stream of numbered messages and hands each one to the listeners registered for its
 * number. parseStream drives a StreamParser and passes this dispatcher as the callback target, so
 * parsed messages arrive in onMessage and definitions arrive in onDefinition. onMessage first
 * gives the raw message to every entry in children. It then switches on the message number, wraps
 * the message in a type built for that number, and passes the wrapper to that number's listener
 * list. Item, record, field and descriptor wrappers then go on to the dispatcher's
 * HandlerRegistry, and section wrappers to its SummaryHandler. Handlers must be registered through
 * the add methods before parseStream runs, because each message is dispatched only at the moment
 * it is parsed.
 */
package app.codec;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import support.Listeners;

/**
 * Acts as both the message and the definition callback for the parser. Each list field holds the
 * listeners for one message number: the suffix of a handlersN field matches the case label in
 * onMessage that reads it, rootHandlers serves number 0, and listeners serves number 210. The
 * lists are raw ArrayLists, so the casts in onMessage rely on the typed add methods to put only
 * matching listener types into each list.
 */
public class TagDispatcher implements MessageListener, DefinitionListener {
   /**
    * Stored as given and first used in parseStream. There, hasMore, parse and reset are called in
    * that order on every round, so the parser is reset after each parse and before the next
    * hasMore check.
    */
   private final StreamParser parser;
   /**
    * Created by the constructor rather than passed in, so each dispatcher has its own registry.
    * onMessage calls it only after the typed listeners of an item, record, field or descriptor
    * message have all returned normally.
    */
   private final HandlerRegistry handlerRegistry;
   /**
    * Also owned by this dispatcher. The section case is the only place that calls it, and it does
    * so after every SectionListener has run.
    */
   private final SummaryHandler summaryHandler;
   /**
    * Raw-message listeners, cast to MessageListener in onMessage. They receive every message
    * whatever its number, including numbers with no case, and they run before any typed dispatch.
    */
   private final List children;
   /**
    * Definition listeners. onDefinition passes each definition to them in insertion order; they
    * never see messages.
    */
   private final List observers;
   /**
    * Listeners for message number 0, filled by addRootHandler. A RootMessage is built only while
    * this list is non-empty.
    */
   private final List rootHandlers;
   /**
    * From here on, each handlersN list is read only by the case labelled N in onMessage. The
    * declaration order here is not numeric and has no effect on dispatch.
    */
   private final List handlers49;
   private final List handlers162;
   private final List handlers35;
   private final List handlers106;
   private final List handlers1;
   private final List handlers37;
   private final List handlers38;
   private final List handlers39;
   private final List handlers2;
   private final List handlers3;
   private final List handlers4;
   private final List handlers5;
   private final List handlers6;
   private final List handlers127;
   private final List handlers159;
   private final List handlers188;
   private final List handlers216;
   private final List handlers7;
   private final List handlers12;
   private final List handlers8;
   private final List handlers53;
   private final List handlers131;
   private final List handlers9;
   private final List handlers10;
   private final List handlers13;
   private final List handlers258;
   private final List handlers262;
   private final List handlers393;
   private final List handlers259;
   private final List handlers15;
   /**
    * Filled by addDescriptorHandler and read by case 34, which also forwards the wrapper to the
    * registry.
    */
   private final List handlers34;
   /**
    * Filled by addItemHandler and read by case 18, which also forwards the wrapper to the
    * registry.
    */
   private final List handlers18;
   /**
    * Filled by addRecordHandler and read by case 19, which also forwards the wrapper to the
    * registry.
    */
   private final List handlers19;
   private final List handlers101;
   /**
    * Filled by addSectionHandler and read by case 20, which also forwards the wrapper to the
    * summary handler.
    */
   private final List handlers20;
   /**
    * Filled by addFieldHandler and read by case 21, which also forwards the wrapper to the
    * registry.
    */
   private final List handlers21;
   private final List handlers23;
   private final List handlers375;
   private final List handlers72;
   private final List handlers128;
   private final List handlers129;
   private final List handlers160;
   private final List handlers161;
   private final List handlers164;
   private final List handlers165;
   private final List handlers208;
   private final List handlers209;
   private final List handlers167;
   /**
    * Unlike its neighbours, this list is named listeners and serves message number 210.
    * addListener and removeListener manage it.
    */
   private final List listeners;
   private final List handlers169;
   private final List handlers174;
   private final List handlers177;
   private final List handlers178;
   private final List handlers184;
   private final List handlers185;
   private final List handlers186;
   private final List handlers187;
   private final List handlers225;
   private final List handlers285;
   private final List handlers312;
   private final List handlers313;
   private final List handlers317;
   private final List handlers206;
   private final List handlers207;
   private final List handlers31;
   private final List handlers32;
   private final List handlers148;
   private final List handlers149;
   private final List handlers150;
   private final List handlers142;
   private final List handlers151;
   private final List handlers26;
   private final List handlers158;
   private final List handlers27;
   private final List handlers264;
   private final List handlers28;
   private final List handlers33;
   private final List handlers30;
   private final List handlers51;
   private final List handlers103;
   private final List handlers55;
   private final List handlers211;
   private final List handlers269;
   private final List handlers132;
   private final List handlers227;
   private final List handlers229;
   private final List handlers314;
   private final List handlers315;
   private final List handlers302;
   private final List handlers376;
   private final List handlers304;
   private final List handlers305;
   private final List handlers306;
   private final List handlers307;
   private final List handlers308;
   private final List handlers389;
   private final List handlers409;
   private final List handlers145;
   private final List handlers275;
   private final List handlers82;
   private final List handlers80;
   private final List handlers81;
   private final List handlers200;
   private final List handlers201;
   private final List handlers202;
   private final List handlers268;
   private final List handlers289;
   private final List handlers78;
   private final List handlers290;
   private final List handlers370;
   private final List handlers371;
   private final List handlers372;
   private final List handlers297;
   private final List handlers387;
   private final List handlers388;
   private final List handlers319;
   private final List handlers323;
   private final List handlers346;
   private final List handlers470;
   private final List handlers471;
   private final List handlers398;
   private final List handlers105;

   /**
    * Sets up a dispatcher with every listener list empty and a new registry and summary handler.
    * The parser is not checked, so a null parser fails only when parseStream first calls hasMore.
    * For example, new TagDispatcher(p) followed by addItemHandler(h) leaves handlers18 holding
    * just h and every other list empty, so only number 18 then reaches a typed listener.
    */
   public TagDispatcher(StreamParser parser) {
      this.parser = parser;
      // The registry receives wrappers only from the dispatch cases in onMessage. Because it is
      // created here, two dispatchers never share registry state.
      this.handlerRegistry = new HandlerRegistry();
      this.summaryHandler = new SummaryHandler();
      // All lists start empty, so every size check in onMessage returns early until the matching
      // add method has run.
      this.children = new ArrayList();
      this.observers = new ArrayList();
      this.rootHandlers = new ArrayList();
      this.handlers49 = new ArrayList();
      this.handlers162 = new ArrayList();
      this.handlers35 = new ArrayList();
      this.handlers106 = new ArrayList();
      this.handlers1 = new ArrayList();
      this.handlers37 = new ArrayList();
      this.handlers38 = new ArrayList();
      this.handlers39 = new ArrayList();
      this.handlers2 = new ArrayList();
      this.handlers3 = new ArrayList();
      this.handlers4 = new ArrayList();
      this.handlers5 = new ArrayList();
      this.handlers6 = new ArrayList();
      this.handlers127 = new ArrayList();
      this.handlers159 = new ArrayList();
      this.handlers188 = new ArrayList();
      this.handlers216 = new ArrayList();
      this.handlers7 = new ArrayList();
      this.handlers12 = new ArrayList();
      this.handlers8 = new ArrayList();
      this.handlers53 = new ArrayList();
      this.handlers131 = new ArrayList();
      this.handlers9 = new ArrayList();
      this.handlers10 = new ArrayList();
      this.handlers13 = new ArrayList();
      this.handlers258 = new ArrayList();
      this.handlers262 = new ArrayList();
      this.handlers393 = new ArrayList();
      this.handlers259 = new ArrayList();
      this.handlers15 = new ArrayList();
      this.handlers34 = new ArrayList();
      this.handlers18 = new ArrayList();
      this.handlers19 = new ArrayList();
      this.handlers101 = new ArrayList();
      this.handlers20 = new ArrayList();
      this.handlers21 = new ArrayList();
      this.handlers23 = new ArrayList();
      this.handlers375 = new ArrayList();
      this.handlers72 = new ArrayList();
      this.handlers128 = new ArrayList();
      this.handlers129 = new ArrayList();
      this.handlers160 = new ArrayList();
      this.handlers161 = new ArrayList();
      this.handlers164 = new ArrayList();
      this.handlers165 = new ArrayList();
      this.handlers208 = new ArrayList();
      this.handlers209 = new ArrayList();
      this.handlers167 = new ArrayList();
      this.listeners = new ArrayList();
      this.handlers169 = new ArrayList();
      this.handlers174 = new ArrayList();
      this.handlers177 = new ArrayList();
      this.handlers178 = new ArrayList();
      this.handlers184 = new ArrayList();
      this.handlers185 = new ArrayList();
      this.handlers186 = new ArrayList();
      this.handlers187 = new ArrayList();
      this.handlers225 = new ArrayList();
      this.handlers285 = new ArrayList();
      this.handlers312 = new ArrayList();
      this.handlers313 = new ArrayList();
      this.handlers317 = new ArrayList();
      this.handlers206 = new ArrayList();
      this.handlers207 = new ArrayList();
      this.handlers31 = new ArrayList();
      this.handlers32 = new ArrayList();
      this.handlers148 = new ArrayList();
      this.handlers149 = new ArrayList();
      this.handlers150 = new ArrayList();
      this.handlers142 = new ArrayList();
      this.handlers151 = new ArrayList();
      this.handlers26 = new ArrayList();
      this.handlers158 = new ArrayList();
      this.handlers27 = new ArrayList();
      this.handlers264 = new ArrayList();
      this.handlers28 = new ArrayList();
      this.handlers33 = new ArrayList();
      this.handlers30 = new ArrayList();
      this.handlers51 = new ArrayList();
      this.handlers103 = new ArrayList();
      this.handlers55 = new ArrayList();
      this.handlers211 = new ArrayList();
      this.handlers269 = new ArrayList();
      this.handlers132 = new ArrayList();
      this.handlers227 = new ArrayList();
      this.handlers229 = new ArrayList();
      this.handlers314 = new ArrayList();
      this.handlers315 = new ArrayList();
      this.handlers302 = new ArrayList();
      this.handlers376 = new ArrayList();
      this.handlers304 = new ArrayList();
      this.handlers305 = new ArrayList();
      this.handlers306 = new ArrayList();
      this.handlers307 = new ArrayList();
      this.handlers308 = new ArrayList();
      this.handlers389 = new ArrayList();
      this.handlers409 = new ArrayList();
      this.handlers145 = new ArrayList();
      this.handlers275 = new ArrayList();
      this.handlers82 = new ArrayList();
      this.handlers80 = new ArrayList();
      this.handlers81 = new ArrayList();
      this.handlers200 = new ArrayList();
      this.handlers201 = new ArrayList();
      this.handlers202 = new ArrayList();
      this.handlers268 = new ArrayList();
      this.handlers289 = new ArrayList();
      this.handlers78 = new ArrayList();
      this.handlers290 = new ArrayList();
      this.handlers370 = new ArrayList();
      this.handlers371 = new ArrayList();
      this.handlers372 = new ArrayList();
      this.handlers297 = new ArrayList();
      this.handlers387 = new ArrayList();
      this.handlers388 = new ArrayList();
      this.handlers319 = new ArrayList();
      this.handlers323 = new ArrayList();
      this.handlers346 = new ArrayList();
      this.handlers470 = new ArrayList();
      this.handlers471 = new ArrayList();
      this.handlers398 = new ArrayList();
      this.handlers105 = new ArrayList();
   }

   /**
    * Gets its effect in two stages. First every child sees the raw message. Then one wrapper is
    * built for the message's number and passed to that number's listeners, and for some numbers to
    * the registry or summary handler. Numbers with no case, for example 11, 14 or 500, stop after
    * the children. If any listener throws, the remaining listeners and the registry step are
    * skipped. The exception then travels back through the parser and out of parseStream, which
    * catches only IOException.
    */
   @Override
   public void onMessage(Message message) {
      // Adding to or removing from children inside a child's callback would make this ArrayList
      // iterator throw ConcurrentModificationException on its next step. The same holds for every
      // listener loop below.
      Iterator childIterator = this.children.iterator();

      while (childIterator.hasNext()) {
         // The list is raw, so an element that is not a MessageListener would raise
         // ClassCastException here, before the typed switch is reached.
         MessageListener child = (MessageListener)childIterator.next();
         // Children run first and see the untyped message. An exception thrown by a child
         // therefore prevents every typed listener from seeing this message.
         child.onMessage(message);
      }

      // Types without a typed listener loop end the call with a NullPointerException
      // as soon as one listener is registered in their list.
      int number = message.getNumber();
      // The outer switch handles numbers 0 through 7 itself. Every other value goes through
      // default into a second switch on the same number; for example, 18 takes default and then
      // matches the inner case 18.
      switch (number) {
         // Number 0 reads rootHandlers rather than a numbered list.
         case 0: {
            // Checking the size first means no RootMessage is allocated when nobody would receive
            // it.
            if (this.rootHandlers.size() == 0) {
               return;
            }

            // One wrapper is built per message and shared, so every root handler receives the same
            // instance.
            RootMessage rootMessage = new RootMessage(message);
            Iterator iterator = this.rootHandlers.iterator();

            // Handlers are called in registration order. A handler added twice is called twice
            // with the same wrapper.
            while (iterator.hasNext()) {
               RootListener handler = (RootListener)iterator.next();
               handler.onRoot(rootMessage);
            }

            // Without this return, control would fall through into the case 1 block and test
            // handlers1 for the same message.
            return;
         }
         // Number 1 reads handlers1. Like the other wrapper-only cases, it has no registry or
         // summary step.
         case 1: {
            // While handlers1 is empty, number 1 returns here without constructing a Message1.
            if (this.handlers1.size() == 0) {
               return;
            }

            new Message1(message);
            Iterator iterator = this.handlers1.iterator();
            if (iterator.hasNext()) {
               Listeners.check(iterator.next());
               throw null;
            }

            return;
         }
         // Number 2 reads handlers2 and returns early while that list is empty.
         case 2: {
            if (this.handlers2.size() == 0) {
               return;
            }

            new Message2(message);
            Iterator iterator = this.handlers2.iterator();
            if (iterator.hasNext()) {
               Listeners.check(iterator.next());
               throw null;
            }

            return;
         }
         // Number 3 reads handlers3 and returns early while that list is empty.
         case 3: {
            if (this.handlers3.size() == 0) {
               return;
            }

            new Message3(message);
            Iterator iterator = this.handlers3.iterator();
            if (iterator.hasNext()) {
               Listeners.check(iterator.next());
               throw null;
            }

            return;
         }
         // Number 4 reads handlers4 and returns early while that list is empty.
         case 4: {
            if (this.handlers4.size() == 0) {
               return;
            }

            new Message4(message);
            Iterator iterator = this.handlers4.iterator();
            if (iterator.hasNext()) {
               Listeners.check(iterator.next());
               throw null;
            }

            return;
         }
         // Number 5 reads handlers5 and returns early while that list is empty.
         case 5: {
            if (this.handlers5.size() == 0) {
               return;
            }

            new Message5(message);
            Iterator iterator = this.handlers5.iterator();
            if (iterator.hasNext()) {
               Listeners.check(iterator.next());
               throw null;
            }

            return;
         }
         // Number 6 reads handlers6 and returns early while that list is empty.
         case 6: {
            if (this.handlers6.size() == 0) {
               return;
            }

            new Message6(message);
            Iterator iterator = this.handlers6.iterator();
            if (iterator.hasNext()) {
               Listeners.check(iterator.next());
               throw null;
            }

            return;
         }
         // Number 7 is the last value the outer switch handles itself. From 8 upward, numbers
         // reach the inner switch.
         case 7: {
            if (this.handlers7.size() == 0) {
               return;
            }

            new Message7(message);
            Iterator iterator = this.handlers7.iterator();
            if (iterator.hasNext()) {
               Listeners.check(iterator.next());
               throw null;
            }

            return;
         }
         // Every number outside 0 to 7, including negative values, reaches this branch.
         default:
            // The inner labels are not in numeric order (10 comes before 8 and 9). Switch matching
            // depends only on the value, so the order has no effect.
            switch(number) {
               // Number 10 reads handlers10 and returns early while that list is empty.
               case 10: {
                  if (this.handlers10.size() == 0) {
                     return;
                  }

                  new Message10(message);
                  Iterator iterator = this.handlers10.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 8 reads handlers8 and returns early while that list is empty.
               case 8: {
                  if (this.handlers8.size() == 0) {
                     return;
                  }

                  new Message8(message);
                  Iterator iterator = this.handlers8.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 9 reads handlers9 and returns early while that list is empty.
               case 9: {
                  if (this.handlers9.size() == 0) {
                     return;
                  }

                  new Message9(message);
                  Iterator iterator = this.handlers9.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 12 reads handlers12. Number 11 has no case and falls to the inner default.
               case 12: {
                  if (this.handlers12.size() == 0) {
                     return;
                  }

                  new Message12(message);
                  Iterator iterator = this.handlers12.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 13: {
                  if (this.handlers13.size() == 0) {
                     return;
                  }

                  new Message13(message);
                  Iterator iterator = this.handlers13.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 15 reads handlers15. Numbers 14, 16 and 17 have no case and fall to the
               // inner default.
               case 15: {
                  if (this.handlers15.size() == 0) {
                     return;
                  }

                  new Message15(message);
                  Iterator iterator = this.handlers15.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 18 is an item message. Its wrapper goes first to the ItemListeners and
               // then to the registry.
               case 18: {
                  if (this.handlers18.size() == 0) {
                     // This early return also skips the registry. With no ItemListener registered,
                     // the registry never sees item messages. With one registered, each number-18
                     // message is wrapped once, passed to that listener, and then dispatched to
                     // the registry.
                     return;
                  }

                  // A single ItemMessage is built and reused for every listener and for the
                  // registry call, so all of them receive the same instance.
                  ItemMessage itemMessage = new ItemMessage(message);
                  Iterator iterator = this.handlers18.iterator();

                  // Listeners run in the order addItemHandler added them. If one throws, the later
                  // listeners and the registry call below are skipped.
                  while (iterator.hasNext()) {
                     ItemListener handler = (ItemListener)iterator.next();
                     handler.onItem(itemMessage);
                  }

                  // Runs only after every ItemListener has returned normally.
                  this.handlerRegistry.dispatch(itemMessage);
                  return;
               }
               // Number 19 is a record message. Its wrapper goes to the RecordListeners and then
               // to the registry.
               case 19: {
                  // As with items, the registry sees record messages only while at least one
                  // RecordListener is registered.
                  if (this.handlers19.size() == 0) {
                     return;
                  }

                  // One RecordMessage instance is shared by the listeners and the registry call.
                  RecordMessage recordMessage = new RecordMessage(message);
                  Iterator iterator = this.handlers19.iterator();

                  while (iterator.hasNext()) {
                     RecordListener handler = (RecordListener)iterator.next();
                     handler.onRecord(recordMessage);
                  }

                  // Reached only if every RecordListener returned normally.
                  this.handlerRegistry.dispatch(recordMessage);
                  return;
               }
               // Number 20 is a section message. It is the only number whose wrapper goes to the
               // summary handler instead of the registry.
               case 20: {
                  // With no SectionListener registered, the summary handler is skipped as well,
                  // because this return comes before it.
                  if (this.handlers20.size() == 0) {
                     return;
                  }

                  // The same SectionMessage instance is given to each listener and then to the
                  // summary handler.
                  SectionMessage sectionMessage = new SectionMessage(message);
                  Iterator iterator = this.handlers20.iterator();

                  while (iterator.hasNext()) {
                     SectionListener handler = (SectionListener)iterator.next();
                     handler.onSection(sectionMessage);
                  }

                  // This is the only use of summaryHandler. It runs after all SectionListeners and
                  // only if none of them threw.
                  this.summaryHandler.handle(sectionMessage);
                  return;
               }
               // Number 21 is a field message. Its wrapper goes to the FieldListeners and then to
               // the registry.
               case 21: {
                  // The registry sees field messages only while at least one FieldListener is
                  // registered.
                  if (this.handlers21.size() == 0) {
                     return;
                  }

                  // One FieldMessage is shared by all listeners and the registry.
                  FieldMessage fieldMessage = new FieldMessage(message);
                  Iterator iterator = this.handlers21.iterator();

                  while (iterator.hasNext()) {
                     FieldListener handler = (FieldListener)iterator.next();
                     handler.onField(fieldMessage);
                  }

                  // Reached only if every FieldListener returned normally.
                  this.handlerRegistry.dispatch(fieldMessage);
                  return;
               }
               // Number 23 reads handlers23. Number 22 has no case and falls to the inner default.
               case 23: {
                  if (this.handlers23.size() == 0) {
                     return;
                  }

                  new Message23(message);
                  Iterator iterator = this.handlers23.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 26: {
                  if (this.handlers26.size() == 0) {
                     return;
                  }

                  new Message26(message);
                  Iterator iterator = this.handlers26.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 27: {
                  if (this.handlers27.size() == 0) {
                     return;
                  }

                  new Message27(message);
                  Iterator iterator = this.handlers27.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 28: {
                  if (this.handlers28.size() == 0) {
                     return;
                  }

                  new Message28(message);
                  Iterator iterator = this.handlers28.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 30: {
                  if (this.handlers30.size() == 0) {
                     return;
                  }

                  new Message30(message);
                  Iterator iterator = this.handlers30.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 31: {
                  if (this.handlers31.size() == 0) {
                     return;
                  }

                  new Message31(message);
                  Iterator iterator = this.handlers31.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 32: {
                  if (this.handlers32.size() == 0) {
                     return;
                  }

                  new Message32(message);
                  Iterator iterator = this.handlers32.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 33: {
                  if (this.handlers33.size() == 0) {
                     return;
                  }

                  new Message33(message);
                  Iterator iterator = this.handlers33.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 34 is a descriptor message. Its wrapper goes to the DescriptorListeners
               // and then to the registry.
               case 34: {
                  // The registry sees descriptor messages only while at least one
                  // DescriptorListener is registered.
                  if (this.handlers34.size() == 0) {
                     return;
                  }

                  // One DescriptorMessage is shared by all listeners and the registry.
                  DescriptorMessage descriptorMessage = new DescriptorMessage(message);
                  Iterator iterator = this.handlers34.iterator();

                  // Listeners run in the order addDescriptorHandler added them.
                  while (iterator.hasNext()) {
                     DescriptorListener handler = (DescriptorListener)iterator.next();
                     handler.onDescriptor(descriptorMessage);
                  }

                  // Reached only if every DescriptorListener returned normally.
                  this.handlerRegistry.dispatch(descriptorMessage);
                  return;
               }
               case 35: {
                  if (this.handlers35.size() == 0) {
                     return;
                  }

                  new Message35(message);
                  Iterator iterator = this.handlers35.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 37: {
                  if (this.handlers37.size() == 0) {
                     return;
                  }

                  new Message37(message);
                  Iterator iterator = this.handlers37.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 38: {
                  if (this.handlers38.size() == 0) {
                     return;
                  }

                  new Message38(message);
                  Iterator iterator = this.handlers38.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 39: {
                  if (this.handlers39.size() == 0) {
                     return;
                  }

                  new Message39(message);
                  Iterator iterator = this.handlers39.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 49 reads handlers49. Between 39 and 49 the inner switch has no labels, so
               // numbers such as 40 or 45 go to the inner default.
               case 49: {
                  if (this.handlers49.size() == 0) {
                     return;
                  }

                  new Message49(message);
                  Iterator iterator = this.handlers49.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 51: {
                  if (this.handlers51.size() == 0) {
                     return;
                  }

                  new Message51(message);
                  Iterator iterator = this.handlers51.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 53: {
                  if (this.handlers53.size() == 0) {
                     return;
                  }

                  new Message53(message);
                  Iterator iterator = this.handlers53.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 55: {
                  if (this.handlers55.size() == 0) {
                     return;
                  }

                  new Message55(message);
                  Iterator iterator = this.handlers55.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 72 reads handlers72 and returns early while that list is empty.
               case 72: {
                  if (this.handlers72.size() == 0) {
                     return;
                  }

                  new Message72(message);
                  Iterator iterator = this.handlers72.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 78: {
                  if (this.handlers78.size() == 0) {
                     return;
                  }

                  new Message78(message);
                  Iterator iterator = this.handlers78.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 80: {
                  if (this.handlers80.size() == 0) {
                     return;
                  }

                  new Message80(message);
                  Iterator iterator = this.handlers80.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 81: {
                  if (this.handlers81.size() == 0) {
                     return;
                  }

                  new Message81(message);
                  Iterator iterator = this.handlers81.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 82: {
                  if (this.handlers82.size() == 0) {
                     return;
                  }

                  new Message82(message);
                  Iterator iterator = this.handlers82.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 101: {
                  if (this.handlers101.size() == 0) {
                     return;
                  }

                  Message101 message101 = new Message101(message);
                  Iterator iterator = this.handlers101.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  this.handlerRegistry.dispatch(message101);
                  return;
               }
               case 103: {
                  if (this.handlers103.size() == 0) {
                     return;
                  }

                  new Message103(message);
                  Iterator iterator = this.handlers103.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 105: {
                  if (this.handlers105.size() == 0) {
                     return;
                  }

                  new Message105(message);
                  Iterator iterator = this.handlers105.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 106: {
                  if (this.handlers106.size() == 0) {
                     return;
                  }

                  new Message106(message);
                  Iterator iterator = this.handlers106.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 127: {
                  if (this.handlers127.size() == 0) {
                     return;
                  }

                  new Message127(message);
                  Iterator iterator = this.handlers127.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 128: {
                  if (this.handlers128.size() == 0) {
                     return;
                  }

                  new Message128(message);
                  Iterator iterator = this.handlers128.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 129: {
                  if (this.handlers129.size() == 0) {
                     return;
                  }

                  new Message129(message);
                  Iterator iterator = this.handlers129.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 131: {
                  if (this.handlers131.size() == 0) {
                     return;
                  }

                  new Message131(message);
                  Iterator iterator = this.handlers131.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 132: {
                  if (this.handlers132.size() == 0) {
                     return;
                  }

                  new Message132(message);
                  Iterator iterator = this.handlers132.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 142: {
                  if (this.handlers142.size() == 0) {
                     return;
                  }

                  Message142 message142 = new Message142(message);
                  Iterator iterator = this.handlers142.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  this.handlerRegistry.dispatch(message142);
                  return;
               }
               case 145: {
                  if (this.handlers145.size() == 0) {
                     return;
                  }

                  new Message145(message);
                  Iterator iterator = this.handlers145.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 148: {
                  if (this.handlers148.size() == 0) {
                     return;
                  }

                  new Message148(message);
                  Iterator iterator = this.handlers148.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 149: {
                  if (this.handlers149.size() == 0) {
                     return;
                  }

                  new Message149(message);
                  Iterator iterator = this.handlers149.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 150: {
                  if (this.handlers150.size() == 0) {
                     return;
                  }

                  new Message150(message);
                  Iterator iterator = this.handlers150.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 151: {
                  if (this.handlers151.size() == 0) {
                     return;
                  }

                  new Message151(message);
                  Iterator iterator = this.handlers151.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 158: {
                  if (this.handlers158.size() == 0) {
                     return;
                  }

                  new Message158(message);
                  Iterator iterator = this.handlers158.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 159: {
                  if (this.handlers159.size() == 0) {
                     return;
                  }

                  new Message159(message);
                  Iterator iterator = this.handlers159.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 160: {
                  if (this.handlers160.size() == 0) {
                     return;
                  }

                  new Message160(message);
                  Iterator iterator = this.handlers160.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 161: {
                  if (this.handlers161.size() == 0) {
                     return;
                  }

                  new Message161(message);
                  Iterator iterator = this.handlers161.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 162: {
                  if (this.handlers162.size() == 0) {
                     return;
                  }

                  new Message162(message);
                  Iterator iterator = this.handlers162.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 164: {
                  if (this.handlers164.size() == 0) {
                     return;
                  }

                  new Message164(message);
                  Iterator iterator = this.handlers164.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 165: {
                  if (this.handlers165.size() == 0) {
                     return;
                  }

                  new Message165(message);
                  Iterator iterator = this.handlers165.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 167: {
                  if (this.handlers167.size() == 0) {
                     return;
                  }

                  new Message167(message);
                  Iterator iterator = this.handlers167.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 169: {
                  if (this.handlers169.size() == 0) {
                     return;
                  }

                  new Message169(message);
                  Iterator iterator = this.handlers169.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 174: {
                  if (this.handlers174.size() == 0) {
                     return;
                  }

                  new Message174(message);
                  Iterator iterator = this.handlers174.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 177: {
                  if (this.handlers177.size() == 0) {
                     return;
                  }

                  new Message177(message);
                  Iterator iterator = this.handlers177.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 178: {
                  if (this.handlers178.size() == 0) {
                     return;
                  }

                  new Message178(message);
                  Iterator iterator = this.handlers178.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 184: {
                  if (this.handlers184.size() == 0) {
                     return;
                  }

                  new Message184(message);
                  Iterator iterator = this.handlers184.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 185: {
                  if (this.handlers185.size() == 0) {
                     return;
                  }

                  new Message185(message);
                  Iterator iterator = this.handlers185.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 186: {
                  if (this.handlers186.size() == 0) {
                     return;
                  }

                  new Message186(message);
                  Iterator iterator = this.handlers186.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 187: {
                  if (this.handlers187.size() == 0) {
                     return;
                  }

                  new Message187(message);
                  Iterator iterator = this.handlers187.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 188: {
                  if (this.handlers188.size() == 0) {
                     return;
                  }

                  new Message188(message);
                  Iterator iterator = this.handlers188.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 200: {
                  if (this.handlers200.size() == 0) {
                     return;
                  }

                  new Message200(message);
                  Iterator iterator = this.handlers200.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 201: {
                  if (this.handlers201.size() == 0) {
                     return;
                  }

                  new Message201(message);
                  Iterator iterator = this.handlers201.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 202: {
                  if (this.handlers202.size() == 0) {
                     return;
                  }

                  new Message202(message);
                  Iterator iterator = this.handlers202.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 206: {
                  if (this.handlers206.size() == 0) {
                     return;
                  }

                  new Message206(message);
                  Iterator iterator = this.handlers206.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 207: {
                  if (this.handlers207.size() == 0) {
                     return;
                  }

                  new Message207(message);
                  Iterator iterator = this.handlers207.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 208: {
                  if (this.handlers208.size() == 0) {
                     return;
                  }

                  new Message208(message);
                  Iterator iterator = this.handlers208.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 209: {
                  if (this.handlers209.size() == 0) {
                     return;
                  }

                  new Message209(message);
                  Iterator iterator = this.handlers209.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 210 reads the listeners field rather than a handlers210 field. Its content
               // is controlled by addListener and removeListener, so registering through
               // addListener directly changes what this case does.
               case 210: {
                  // After removeListener has removed every registered copy, number 210 returns
                  // here again without building a Message210.
                  if (this.listeners.size() == 0) {
                     return;
                  }

                  new Message210(message);
                  Iterator iterator = this.listeners.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 211: {
                  if (this.handlers211.size() == 0) {
                     return;
                  }

                  new Message211(message);
                  Iterator iterator = this.handlers211.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 216: {
                  if (this.handlers216.size() == 0) {
                     return;
                  }

                  new Message216(message);
                  Iterator iterator = this.handlers216.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 225: {
                  if (this.handlers225.size() == 0) {
                     return;
                  }

                  new Message225(message);
                  Iterator iterator = this.handlers225.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 227: {
                  if (this.handlers227.size() == 0) {
                     return;
                  }

                  new Message227(message);
                  Iterator iterator = this.handlers227.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 229: {
                  if (this.handlers229.size() == 0) {
                     return;
                  }

                  new Message229(message);
                  Iterator iterator = this.handlers229.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 258 reads handlers258. Numbers from 230 to 257 have no case and reach the
               // inner default.
               case 258: {
                  if (this.handlers258.size() == 0) {
                     return;
                  }

                  new Message258(message);
                  Iterator iterator = this.handlers258.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 259: {
                  if (this.handlers259.size() == 0) {
                     return;
                  }

                  new Message259(message);
                  Iterator iterator = this.handlers259.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 262: {
                  if (this.handlers262.size() == 0) {
                     return;
                  }

                  new Message262(message);
                  Iterator iterator = this.handlers262.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 264: {
                  if (this.handlers264.size() == 0) {
                     return;
                  }

                  new Message264(message);
                  Iterator iterator = this.handlers264.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 268: {
                  if (this.handlers268.size() == 0) {
                     return;
                  }

                  new Message268(message);
                  Iterator iterator = this.handlers268.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 269: {
                  if (this.handlers269.size() == 0) {
                     return;
                  }

                  new Message269(message);
                  Iterator iterator = this.handlers269.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 275: {
                  if (this.handlers275.size() == 0) {
                     return;
                  }

                  new Message275(message);
                  Iterator iterator = this.handlers275.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 285: {
                  if (this.handlers285.size() == 0) {
                     return;
                  }

                  new Message285(message);
                  Iterator iterator = this.handlers285.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 289: {
                  if (this.handlers289.size() == 0) {
                     return;
                  }

                  new Message289(message);
                  Iterator iterator = this.handlers289.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 290: {
                  if (this.handlers290.size() == 0) {
                     return;
                  }

                  new Message290(message);
                  Iterator iterator = this.handlers290.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 297: {
                  if (this.handlers297.size() == 0) {
                     return;
                  }

                  new Message297(message);
                  Iterator iterator = this.handlers297.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 302: {
                  if (this.handlers302.size() == 0) {
                     return;
                  }

                  new Message302(message);
                  Iterator iterator = this.handlers302.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 304: {
                  if (this.handlers304.size() == 0) {
                     return;
                  }

                  new Message304(message);
                  Iterator iterator = this.handlers304.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 305: {
                  if (this.handlers305.size() == 0) {
                     return;
                  }

                  new Message305(message);
                  Iterator iterator = this.handlers305.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 306: {
                  if (this.handlers306.size() == 0) {
                     return;
                  }

                  new Message306(message);
                  Iterator iterator = this.handlers306.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 307: {
                  if (this.handlers307.size() == 0) {
                     return;
                  }

                  new Message307(message);
                  Iterator iterator = this.handlers307.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 308: {
                  if (this.handlers308.size() == 0) {
                     return;
                  }

                  new Message308(message);
                  Iterator iterator = this.handlers308.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 312: {
                  if (this.handlers312.size() == 0) {
                     return;
                  }

                  new Message312(message);
                  Iterator iterator = this.handlers312.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 313: {
                  if (this.handlers313.size() == 0) {
                     return;
                  }

                  new Message313(message);
                  Iterator iterator = this.handlers313.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 314: {
                  if (this.handlers314.size() == 0) {
                     return;
                  }

                  new Message314(message);
                  Iterator iterator = this.handlers314.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 315: {
                  if (this.handlers315.size() == 0) {
                     return;
                  }

                  new Message315(message);
                  Iterator iterator = this.handlers315.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 317: {
                  if (this.handlers317.size() == 0) {
                     return;
                  }

                  new Message317(message);
                  Iterator iterator = this.handlers317.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 319: {
                  if (this.handlers319.size() == 0) {
                     return;
                  }

                  new Message319(message);
                  Iterator iterator = this.handlers319.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 323: {
                  if (this.handlers323.size() == 0) {
                     return;
                  }

                  new Message323(message);
                  Iterator iterator = this.handlers323.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 346: {
                  if (this.handlers346.size() == 0) {
                     return;
                  }

                  new Message346(message);
                  Iterator iterator = this.handlers346.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 370: {
                  if (this.handlers370.size() == 0) {
                     return;
                  }

                  new Message370(message);
                  Iterator iterator = this.handlers370.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 371: {
                  if (this.handlers371.size() == 0) {
                     return;
                  }

                  new Message371(message);
                  Iterator iterator = this.handlers371.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 372: {
                  if (this.handlers372.size() == 0) {
                     return;
                  }

                  new Message372(message);
                  Iterator iterator = this.handlers372.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 375: {
                  if (this.handlers375.size() == 0) {
                     return;
                  }

                  new Message375(message);
                  Iterator iterator = this.handlers375.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 376: {
                  if (this.handlers376.size() == 0) {
                     return;
                  }

                  new Message376(message);
                  Iterator iterator = this.handlers376.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 387: {
                  if (this.handlers387.size() == 0) {
                     return;
                  }

                  new Message387(message);
                  Iterator iterator = this.handlers387.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 388: {
                  if (this.handlers388.size() == 0) {
                     return;
                  }

                  new Message388(message);
                  Iterator iterator = this.handlers388.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 389: {
                  if (this.handlers389.size() == 0) {
                     return;
                  }

                  new Message389(message);
                  Iterator iterator = this.handlers389.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 393: {
                  if (this.handlers393.size() == 0) {
                     return;
                  }

                  new Message393(message);
                  Iterator iterator = this.handlers393.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 398: {
                  if (this.handlers398.size() == 0) {
                     return;
                  }

                  new Message398(message);
                  Iterator iterator = this.handlers398.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               case 409: {
                  if (this.handlers409.size() == 0) {
                     return;
                  }

                  new Message409(message);
                  Iterator iterator = this.handlers409.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 470 reads handlers470 and returns early while that list is empty.
               case 470: {
                  if (this.handlers470.size() == 0) {
                     return;
                  }

                  new Message470(message);
                  Iterator iterator = this.handlers470.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Number 471 is the highest number with a case. Anything above it reaches the inner
               // default.
               case 471: {
                  if (this.handlers471.size() == 0) {
                     return;
                  }

                  new Message471(message);
                  Iterator iterator = this.handlers471.iterator();
                  if (iterator.hasNext()) {
                     Listeners.check(iterator.next());
                     throw null;
                  }

                  return;
               }
               // Numbers with no case, for example 11, 14, 500 or any negative value, end here. By
               // this point the children have already seen them, and no error is raised.
               default:
                  return;
            }
      }
   }

   /**
    * Appends to the list read by case 210. ArrayList keeps duplicates, so the same listener can be
    * added more than once.
    */
   public void addListener(Message210Listener listener) {
      this.listeners.add(listener);
   }

   /**
    * Forwards each definition unchanged to the observers in insertion order. There is no number
    * switch and no wrapping, and neither children nor typed handlers receive definitions.
    */
   @Override
   public void onDefinition(MessageDefinition definition) {
      // As with messages, changing observers from inside an observer's callback would make this
      // iterator throw ConcurrentModificationException.
      Iterator iterator = this.observers.iterator();

      while (iterator.hasNext()) {
         DefinitionListener observer = (DefinitionListener)iterator.next();
         observer.onDefinition(definition);
      }

   }

   /**
    * Registers a listener for message number 34. Registering at least one is also what lets
    * descriptor messages reach the registry.
    */
   public void addDescriptorHandler(DescriptorListener handler) {
      this.handlers34.add(handler);
   }

   /**
    * Registers a listener for message number 21. Registering at least one is also what lets field
    * messages reach the registry.
    */
   public void addFieldHandler(FieldListener handler) {
      this.handlers21.add(handler);
   }

   /**
    * Registers a listener for message number 0, stored in rootHandlers.
    */
   public void addRootHandler(RootListener handler) {
      this.rootHandlers.add(handler);
   }

   /**
    * Registers a listener for message number 19. Registering at least one is also what lets record
    * messages reach the registry.
    */
   public void addRecordHandler(RecordListener handler) {
      this.handlers19.add(handler);
   }

   /**
    * Registers a listener for message number 20. Registering at least one is also what lets
    * section messages reach the summary handler.
    */
   public void addSectionHandler(SectionListener handler) {
      this.handlers20.add(handler);
   }

   /**
    * Registers a listener for message number 18. Registering at least one is also what lets item
    * messages reach the registry.
    */
   public void addItemHandler(ItemListener handler) {
      this.handlers18.add(handler);
   }

   /**
    * Drives the parser until it reports nothing more to read; everything else happens in the
    * callbacks made during parse. Only IOException is caught, so a runtime exception from a
    * listener, child or observer propagates out of this method and stops the loop.
    */
   public void parseStream(InputStream stream) {
      try {
         // hasMore is checked before each parse, so a stream for which it is false at once
         // produces no callbacks at all. For example, if hasMore returns true twice and then
         // false, parse and reset each run twice.
         while(this.parser.hasMore(stream)) {
            // Passing this as the callback target routes parsed messages into onMessage and
            // definitions into onDefinition.
            this.parser.parse(stream, this);
            // Runs after every parse that returns normally and before the next hasMore check. If
            // parse throws IOException, this reset is skipped and the loop ends.
            this.parser.reset();
         }
      } catch (IOException ignored) {
         // a read error ends parsing silently
      }

   }

   /**
    * Removes the first element equal to the listener, using List.remove(Object). If the listener
    * was added twice, one copy stays registered. A listener that was never added leaves the list
    * unchanged.
    */
   public void removeListener(Message210Listener listener) {
      this.listeners.remove(listener);
   }
}
