#| Definitions the printers of arrays, hash tables and instances emit, read into the frozen base. |#

#| (progn e1 ... en) evaluates the forms in order and gives the value of en. |#
(setq progn
  (mlambda (forms)
    (cons (quote first)
      (cons (cons (quote reverse)
              (cons (cons (quote sequential) (cons forms nil)) nil))
        nil))))

#| (let ((name init) ...) body) is ((lambda (name ...) body) init ...). |#
(setq let
  (mlambda (forms)
    (letrec ((names
               (lambda (bindings)
                 (if (null? bindings) nil
                     (cons (first (first bindings)) (names (rest bindings))))))
             (inits
               (lambda (bindings)
                 (if (null? bindings) nil
                     (cons (first (rest (first bindings))) (inits (rest bindings)))))))
      (cons (cons (quote lambda) (cons (names (first forms)) (rest forms)))
        (inits (first forms))))))

#| (.= instance slot value) is assign with the slot name left unevaluated. |#
(setq .= (make-combinator assign 2))
